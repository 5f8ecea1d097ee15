/*
 * Repository for Account rows keyed by a String id, mixing name-derived lookups with JPQL queries.
 * Most queries are scoped to one company through company_guid, while the email, boss, guid-list
 * and inheritance-status lookups span every company.
 */
package com.zenvetia.worldcard.team.dao;

import com.zenvetia.worldcard.team.entity.Account;
import com.zenvetia.worldcard.team.enums.AccountType;
import com.zenvetia.worldcard.team.enums.InheritanceStatus;
import com.zenvetia.worldcard.team.enums.UserRole;
import com.zenvetia.worldcard.team.enums.UserStatus;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

/**
 * The company is the plain column company_guid. Its underscore would be read as a path separator
 * in a derived query name, so every lookup by company is written out with @Query.
 */
public interface AccountDao extends JpaRepository<Account, String> {

    /**
     * Derived query that matches the email without regard to case; it returns null when none
     * matches and throws IncorrectResultSizeDataAccessException when several do.
     */
    Account findByEmailIgnoreCase(String email);

    /**
     * Every account of the company, whatever its status.
     */
    @Query("select a from Account a where a.company_guid = :companyGuid")
    List<Account> findAllbyCompany(@Param("companyGuid") String companyGuid);

    /**
     * Counts the accounts of the role that can still sign in (ACTIVE or INACTIVE).
     */
    @Query("select count(a) from Account a where a.role = :role and a.company_guid = :companyGuid"
            + " and a.status in (com.zenvetia.worldcard.team.enums.UserStatus.ACTIVE,"
            + " com.zenvetia.worldcard.team.enums.UserStatus.INACTIVE)")
    Long countByRole(@Param("role") UserRole role, @Param("companyGuid") String companyGuid);

    List<Account> findByBossGuid(String bossGuid);

    /**
     * Unlike countByRole, the statuses are whatever the caller passes, e.g. a list holding only
     * ACTIVE lists just the active accounts of the company.
     */
    @Query("select a from Account a where a.status in :statuses and a.company_guid = :companyGuid")
    List<Account> findByStatusIn(@Param("statuses") List<UserStatus> statuses, @Param("companyGuid") String companyGuid);

    /**
     * Guids that match no account are left out of the result.
     */
    @Query("select a from Account a where a.guid in :guids")
    List<Account> findByGuidList(@Param("guids") List<String> guids);

    /**
     * Display names are looked up within one company only; null when none matches, and an
     * exception if two accounts there share the name.
     */
    @Query("select a from Account a where a.displayname = :displayname and a.company_guid = :companyGuid")
    Account findByDisplayname(@Param("displayname") String displayname, @Param("companyGuid") String companyGuid);

    /**
     * Derived query across all companies for the given inheritance statuses.
     */
    List<Account> findByInheritancestatusIn(List<InheritanceStatus> inheritancestatuses);

    /**
     * Counts the accounts whose inheritor (inheritedaccount) is the given account.
     */
    @Query("select count(a) from Account a where a.inheritedaccount = :inheritorGuid and a.inheritancestatus = :status")
    long countByInheritor(@Param("inheritorGuid") String inheritorGuid, @Param("status") InheritanceStatus status);

    /**
     * Accounts of one account type in the company, of any status.
     */
    @Query("select a from Account a where a.accounttype = :accountType and a.company_guid = :companyGuid")
    List<Account> findByAccounttype(@Param("accountType") AccountType accountType, @Param("companyGuid") String companyGuid);

    /**
     * Guids of the accounts the contact is shared to.
     */
    @Query("select a.guid from Contact c join c.accountscanview a where c.guid = :contactGuid")
    List<String> findGuidByCanViewContact(@Param("contactGuid") String contactGuid);
}
