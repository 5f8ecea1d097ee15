/*
 * Repository for Contactjobinfo rows, with only inherited CRUD and paging methods.
 */
package com.zenvetia.worldcard.team.dao;

import com.zenvetia.worldcard.team.entity.Contactjobinfo;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ContactJobinfoDao extends JpaRepository<Contactjobinfo, String> {
}
