/*
 * Finds failed-login records by account (ignoring case) and failure type, optionally narrowed to
 * one IP.
 */
package com.zenvetia.worldcard.team.dao;

import com.zenvetia.worldcard.team.entity.Loginfailedlinfo;
import com.zenvetia.worldcard.team.enums.FailureType;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface LoginfailedlinfoDao extends JpaRepository<Loginfailedlinfo, String> {

    /**
     * Null when that IP has no record of this type for the account.
     */
    Loginfailedlinfo findFirstByIpAndUseraccountIgnoreCaseAndFailuretype(String ip, String useraccount, FailureType failuretype);

    /**
     * Covers every IP, so one account's failures from several addresses all come back.
     */
    List<Loginfailedlinfo> findByUseraccountIgnoreCaseAndFailuretype(String useraccount, FailureType failuretype);
}
