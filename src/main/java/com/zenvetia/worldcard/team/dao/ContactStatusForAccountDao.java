/*
 * Reads the status rows that link contacts to accounts. It offers a lookup for one account–contact
 * pair, and paged reads over a statusupdatetime window, with or without an end and with or without
 * rows marked isdeletedfromaccount. It also lists the rows of one contact and counts the live rows
 * of a pair.
 */
package com.zenvetia.worldcard.team.dao;

import com.zenvetia.worldcard.team.entity.Account;
import com.zenvetia.worldcard.team.entity.Contact;
import com.zenvetia.worldcard.team.entity.Contactstatusforaccount;

import java.util.List;

import org.joda.time.DateTime;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

/**
 * The sync pages of an account's status rows, ordered by the Pageable (statusupdatetime). Time
 * windows are inclusive at both ends, as for the contacts they are read with. "WithoutDeleted"
 * leaves out the rows of contacts removed from the account's private area.
 */
public interface ContactStatusForAccountDao extends JpaRepository<Contactstatusforaccount, String> {

    /**
     * At most one row comes back even if several match the pair; null when none.
     */
    Contactstatusforaccount findFirstByAccountAndContact(Account account, Contact contact);

    /**
     * Open-ended window: every live row updated at or after start.
     */
    @Query("select s from Contactstatusforaccount s where s.account = :account and s.statusupdatetime >= :start"
            + " and s.isdeletedfromaccount = false")
    Page<Contactstatusforaccount> findAfterSeekTimeWithoutDeleted(@Param("start") DateTime start,
            @Param("account") Account account, Pageable pageable);

    @Query("select s from Contactstatusforaccount s where s.account = :account and s.statusupdatetime >= :start"
            + " and s.statusupdatetime <= :end and s.isdeletedfromaccount = false")
    Page<Contactstatusforaccount> findBetweenSeekTimeWithoutDeleted(@Param("start") DateTime start,
            @Param("end") DateTime end, @Param("account") Account account, Pageable pageable);

    /**
     * Unlike findAfterSeekTimeWithoutDeleted, this also returns rows whose isdeletedfromaccount is
     * true.
     */
    @Query("select s from Contactstatusforaccount s where s.account = :account and s.statusupdatetime >= :start")
    Page<Contactstatusforaccount> findAfterSeekTime(@Param("start") DateTime start,
            @Param("account") Account account, Pageable pageable);

    @Query("select s from Contactstatusforaccount s where s.account = :account and s.statusupdatetime >= :start"
            + " and s.statusupdatetime <= :end")
    Page<Contactstatusforaccount> findBetweenSeekTime(@Param("start") DateTime start, @Param("end") DateTime end,
            @Param("account") Account account, Pageable pageable);

    /**
     * Same JPQL as findAfterSeekTime, so both return the same page for the same arguments.
     */
    @Query("select s from Contactstatusforaccount s where s.account = :account and s.statusupdatetime >= :start")
    Page<Contactstatusforaccount> findAfterTime(@Param("start") DateTime start, @Param("account") Account account,
            Pageable pageable);

    /**
     * Every account's row for the contact, with no filter on isdeletedfromaccount.
     */
    List<Contactstatusforaccount> findByContactGuid(String contactGuid);

    /**
     * Takes guids, so callers need no loaded Account or Contact. The count is 0, never null, when
     * the account has no undeleted row for the contact; for example, a single row with
     * isdeletedfromaccount true gives 0.
     */
    @Query("select count(s) from Contactstatusforaccount s where s.account.guid = :accountGuid"
            + " and s.contact.guid = :contactGuid and s.isdeletedfromaccount = false")
    Long countByAccountAndContact(@Param("accountGuid") String accountGuid, @Param("contactGuid") String contactGuid);
}
