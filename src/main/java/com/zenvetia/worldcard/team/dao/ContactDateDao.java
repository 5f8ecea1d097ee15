/*
 * Repository for Contactdate rows, with only inherited CRUD and paging methods.
 */
package com.zenvetia.worldcard.team.dao;

import com.zenvetia.worldcard.team.entity.Contactdate;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ContactDateDao extends JpaRepository<Contactdate, String> {
}
