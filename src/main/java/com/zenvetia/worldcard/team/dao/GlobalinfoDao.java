/*
 * Looks up a server-wide setting row by configkey, on top of the inherited CRUD methods.
 */
package com.zenvetia.worldcard.team.dao;

import com.zenvetia.worldcard.team.entity.Globalinfo;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * Server-wide settings (table globalinfo).
 */
public interface GlobalinfoDao extends JpaRepository<Globalinfo, String> {

    /**
     * One row even if the key repeats; null when absent.
     */
    Globalinfo findFirstByConfigkey(String configkey);
}
