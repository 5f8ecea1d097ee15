/*
 * Repository for Contactname rows, with only inherited CRUD and paging methods.
 */
package com.zenvetia.worldcard.team.dao;

import com.zenvetia.worldcard.team.entity.Contactname;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ContactNameDao extends JpaRepository<Contactname, String> {
}
