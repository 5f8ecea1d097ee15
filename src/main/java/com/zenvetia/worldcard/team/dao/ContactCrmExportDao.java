/*
 * Repository for Contactcrmexport rows, looked up by contact and account pair.
 */
package com.zenvetia.worldcard.team.dao;

import com.zenvetia.worldcard.team.entity.Contactcrmexport;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface ContactCrmExportDao extends JpaRepository<Contactcrmexport, String> {

    /**
     * Returns null when the pair has no row, and throws if more than one row matches the pair.
     */
    @Query("select e from Contactcrmexport e where e.contact_guid = :contactGuid and e.account_guid = :accountGuid")
    Contactcrmexport findByContactAndAccount(@Param("contactGuid") String contactGuid,
            @Param("accountGuid") String accountGuid);
}
