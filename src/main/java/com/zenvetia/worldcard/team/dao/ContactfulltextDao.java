/*
 * CRUD repository for Contactfulltext rows keyed by String id; nothing added.
 */
package com.zenvetia.worldcard.team.dao;

import com.zenvetia.worldcard.team.entity.Contactfulltext;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ContactfulltextDao extends JpaRepository<Contactfulltext, String> {
}
