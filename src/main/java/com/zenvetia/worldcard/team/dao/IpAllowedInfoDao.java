/*
 * Lists one company's Ipallowedinfo rows, on top of the inherited CRUD methods.
 */
package com.zenvetia.worldcard.team.dao;

import com.zenvetia.worldcard.team.entity.Ipallowedinfo;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface IpAllowedInfoDao extends JpaRepository<Ipallowedinfo, String> {

    /**
     * Written out because of the underscore in company_guid; empty list when the company has none.
     */
    @Query("select i from Ipallowedinfo i where i.company_guid = :companyGuid")
    List<Ipallowedinfo> findAllbyCompany(@Param("companyGuid") String companyGuid);
}
