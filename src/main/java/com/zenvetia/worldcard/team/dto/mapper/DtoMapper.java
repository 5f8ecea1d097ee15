/*
 * Two-way conversion contract between an entity and its transfer object.
 */
package com.zenvetia.worldcard.team.dto.mapper;

/**
 * Converts between an entity E and its data transfer object D.
 */
public interface DtoMapper<E, D> {

    D transformToDto(E entity);

    E transformToEntity(D dto);
}
