/*
 * Repository for Contactcustomdata rows, with only inherited CRUD and paging methods.
 */
package com.zenvetia.worldcard.team.dao;

import com.zenvetia.worldcard.team.entity.Contactcustomdata;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ContactCustomDataDao extends JpaRepository<Contactcustomdata, String> {
}
