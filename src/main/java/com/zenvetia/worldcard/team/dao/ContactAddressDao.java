/*
 * Repository for Contactaddress rows, with only inherited CRUD and paging methods.
 */
package com.zenvetia.worldcard.team.dao;

import com.zenvetia.worldcard.team.entity.Contactaddress;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ContactAddressDao extends JpaRepository<Contactaddress, String> {
}
