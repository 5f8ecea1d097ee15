/*
 * Repository for Contactim rows, with only inherited CRUD and paging methods.
 */
package com.zenvetia.worldcard.team.dao;

import com.zenvetia.worldcard.team.entity.Contactim;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ContactIMDao extends JpaRepository<Contactim, String> {
}
