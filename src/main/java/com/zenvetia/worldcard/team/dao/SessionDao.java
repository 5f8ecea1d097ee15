/*
 * Looks sessions up by itemkey, either as one row or as all of them.
 */
package com.zenvetia.worldcard.team.dao;

import com.zenvetia.worldcard.team.entity.Session;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * Key/value sessions owned by a login token (table session).
 */
public interface SessionDao extends JpaRepository<Session, String> {

    /**
     * Null when no session has the key.
     */
    Session findFirstByItemkey(String itemkey);

    List<Session> findByItemkey(String itemkey);
}
