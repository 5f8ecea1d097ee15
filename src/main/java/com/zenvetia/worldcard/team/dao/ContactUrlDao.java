/*
 * CRUD repository for Contacturl rows keyed by String id; nothing added.
 */
package com.zenvetia.worldcard.team.dao;

import com.zenvetia.worldcard.team.entity.Contacturl;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ContactUrlDao extends JpaRepository<Contacturl, String> {
}
