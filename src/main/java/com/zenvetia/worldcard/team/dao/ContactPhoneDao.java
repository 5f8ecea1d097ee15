/*
 * Repository for Contactphone rows, with only inherited CRUD and paging methods.
 */
package com.zenvetia.worldcard.team.dao;

import com.zenvetia.worldcard.team.entity.Contactphone;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ContactPhoneDao extends JpaRepository<Contactphone, String> {
}
