/*
 * CRUD repository for Contactsocial rows keyed by String id; nothing added.
 */
package com.zenvetia.worldcard.team.dao;

import com.zenvetia.worldcard.team.entity.Contactsocial;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ContactSocialDao extends JpaRepository<Contactsocial, String> {
}
