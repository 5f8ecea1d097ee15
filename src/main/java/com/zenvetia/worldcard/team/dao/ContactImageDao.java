/*
 * Repository for Contactimage rows, with only inherited CRUD and paging methods.
 */
package com.zenvetia.worldcard.team.dao;

import com.zenvetia.worldcard.team.entity.Contactimage;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ContactImageDao extends JpaRepository<Contactimage, String> {
}
