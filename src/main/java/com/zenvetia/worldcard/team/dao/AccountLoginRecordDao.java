/*
 * Repository for Accountloginrecord rows, reading them as a company-wide page or per account with
 * the newest login first.
 */
package com.zenvetia.worldcard.team.dao;

import com.zenvetia.worldcard.team.entity.Accountloginrecord;
import com.zenvetia.worldcard.team.enums.Platform;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface AccountLoginRecordDao extends JpaRepository<Accountloginrecord, String> {

    /**
     * Login records of the accounts of one company; the order comes from the Pageable.
     */
    @Query("select r from Accountloginrecord r where r.account.company_guid = :companyGuid")
    Page<Accountloginrecord> FindWithCompanyGuid(@Param("companyGuid") String companyGuid, Pageable pageable);

    /**
     * Account_Guid makes the parser walk account.guid; at most ten records for that platform come
     * back, newest logintime first.
     */
    List<Accountloginrecord> findTop10ByAccount_GuidAndPlatformOrderByLogintimeDesc(String accountGuid, Platform platform);

    /**
     * The single newest record for the account on that device, or null when none exists.
     */
    Accountloginrecord findFirstByAccount_GuidAndDeviceidOrderByLogintimeDesc(String accountGuid, String deviceid);
}
