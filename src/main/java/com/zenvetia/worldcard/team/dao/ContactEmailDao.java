/*
 * Repository for Contactemail rows, with only inherited CRUD and paging methods.
 */
package com.zenvetia.worldcard.team.dao;

import com.zenvetia.worldcard.team.entity.Contactemail;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ContactEmailDao extends JpaRepository<Contactemail, String> {
}
