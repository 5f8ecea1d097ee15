/*
 * Reads per-company setting rows by key and company, by company alone, or those tied to no
 * company.
 */
package com.zenvetia.worldcard.team.dao;

import com.zenvetia.worldcard.team.entity.Globalinfocompany;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

/**
 * Per-company settings (table globalinfocompany). The column company_guid holds an underscore, so
 * the queries on it are written out.
 */
public interface GlobalinfocompanyDao extends JpaRepository<Globalinfocompany, String> {

    /**
     * Returns a list, since nothing here stops a key from repeating within one company.
     */
    @Query("select g from Globalinfocompany g where g.configkey = :key and g.company_guid = :companyGuid")
    List<Globalinfocompany> findByKeyAndCompany(@Param("key") String key, @Param("companyGuid") String companyGuid);

    @Query("select g from Globalinfocompany g where g.company_guid = :companyGuid")
    List<Globalinfocompany> findByCompany(@Param("companyGuid") String companyGuid);

    /**
     * This needs its own query because binding null to "= :companyGuid" matches no row in SQL;
     * these are the rows with no company.
     */
    @Query("select g from Globalinfocompany g where g.company_guid is null")
    List<Globalinfocompany> findWithoutCompany();
}
