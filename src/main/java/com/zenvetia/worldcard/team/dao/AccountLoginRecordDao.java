package com.zenvetia.worldcard.team.dao;

import com.zenvetia.worldcard.team.entity.Accountloginrecord;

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
}
