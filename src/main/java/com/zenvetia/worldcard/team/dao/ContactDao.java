/*
 * Repository for Contact rows, grouped into category pages for sync ordered by modify time, the
 * guids and counts of a category, per-owner counts for the public area, company-wide queries, and
 * guid lists by owning or viewing account. Counts come back as Long from count(c), so a query that
 * matches nothing gives 0, not null. Most lookups add isdeleted = false. Those without it, such as
 * the plain sync pages, also return deleted contacts.
 */
package com.zenvetia.worldcard.team.dao;

import com.zenvetia.worldcard.team.dto.ContactGuidAndOwner;
import com.zenvetia.worldcard.team.entity.Account;
import com.zenvetia.worldcard.team.entity.Contact;
import com.zenvetia.worldcard.team.enums.CategoryType;

import java.util.List;

import org.joda.time.DateTime;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.transaction.annotation.Transactional;

/**
 * A category holds its contacts through Contact.categoriesownme, a contact is shared through
 * Contact.accountscanview. Time windows are inclusive at both ends: the sync code expects a
 * contact modified exactly at the start time to come back again. The interval filters of the
 * public area apply to the create time.
 */
public interface ContactDao extends JpaRepository<Contact, String> {

    /**
     * Derived IN query over contact guids, deleted contacts included; unknown guids are skipped
     * and the order is not guaranteed.
     */
    List<Contact> findByGuidIn(List<String> guids);

    // Sync pages of a category, ordered by the Pageable (modifytime).

    @Query("select c from Contact c join c.categoriesownme cat where cat.guid = :categoryGuid"
            + " and c.isdeleted = false and c.modifytime >= :startTime")
    Page<Contact> findSeekByCategorybyOrderModifyTimeLimitCountWithoutDeleted(
            @Param("categoryGuid") String categoryGuid, @Param("startTime") DateTime startTime, Pageable pageable);

    /**
     * The stretch before the time from which the client wants deleted contacts, so deleted
     * contacts are left out.
     */
    @Query("select c from Contact c join c.categoriesownme cat where cat.guid = :categoryGuid"
            + " and c.isdeleted = false and c.modifytime >= :seekTime and c.modifytime <= :beforeTime")
    Page<Contact> findByCategorybyOrderModifyTimeLimitCountBeforeTime(@Param("categoryGuid") String categoryGuid,
            @Param("seekTime") DateTime seekTime, @Param("beforeTime") DateTime beforeTime, Pageable pageable);

    /**
     * Same window as the WithoutDeleted page but keeps deleted contacts; with startTime 10:00,
     * every contact modified at 10:00 or later comes back, deleted or not.
     */
    @Query("select c from Contact c join c.categoriesownme cat where cat.guid = :categoryGuid"
            + " and c.modifytime >= :startTime")
    Page<Contact> findSeekByCategorybyOrderModifyTimeLimitCount(@Param("categoryGuid") String categoryGuid,
            @Param("startTime") DateTime startTime, Pageable pageable);

    /**
     * Same JPQL as findSeekByCategorybyOrderModifyTimeLimitCount under another parameter name, so
     * the two return the same page for equal arguments.
     */
    @Query("select c from Contact c join c.categoriesownme cat where cat.guid = :categoryGuid"
            + " and c.modifytime >= :lastRecTime")
    Page<Contact> findByCategorybyOrderModifyTimeLimitAfterSetTime(@Param("categoryGuid") String categoryGuid,
            @Param("lastRecTime") DateTime lastRecTime, Pageable pageable);

    /**
     * Again the same filter as the two above; only the parameter name differs.
     */
    @Query("select c from Contact c join c.categoriesownme cat where cat.guid = :categoryGuid"
            + " and c.modifytime >= :dataSeekTime")
    Page<Contact> findByCategorybyOrderModifyTimeLimitAfterSeekTime(@Param("categoryGuid") String categoryGuid,
            @Param("dataSeekTime") DateTime dataSeekTime, Pageable pageable);

    // Contents of a category.

    @Query("select c.guid from Contact c join c.categoriesownme cat where cat.guid = :categoryGuid")
    List<String> findGuidByCategory_IncludeDeleted(@Param("categoryGuid") String categoryGuid);

    /**
     * Like the include-deleted variant above, but drops deleted contacts.
     */
    @Query("select c.guid from Contact c join c.categoriesownme cat where cat.guid = :categoryGuid"
            + " and c.isdeleted = false")
    List<String> findGuidByCategory(@Param("categoryGuid") String categoryGuid);

    /**
     * The full entities behind findGuidByCategory, loaded at once without paging.
     */
    @Query("select c from Contact c join c.categoriesownme cat where cat.guid = :categoryGuid"
            + " and c.isdeleted = false")
    List<Contact> findByCategory(@Param("categoryGuid") String categoryGuid);

    /**
     * Counts the same set findByCategory returns; 0 for an empty or unknown category.
     */
    @Query("select count(c) from Contact c join c.categoriesownme cat where cat.guid = :categoryGuid"
            + " and c.isdeleted = false")
    Long countByCategory(@Param("categoryGuid") String categoryGuid);

    /**
     * Native SQL on the contact and contact_category tables, bypassing the entity mapping; the
     * deleted flag is compared with 0, so these table and column names must match the schema.
     */
    @Query(value = "select count(*) from contact c join contact_category cc on cc.contact_guid = c.guid"
            + " where cc.category_guid = :categoryGuid and c.isdeleted = 0", nativeQuery = true)
    Long countByCategoryByNativeQuery(@Param("categoryGuid") String categoryGuid);

    /**
     * Narrows countByCategory to contacts whose corrected flag is false.
     */
    @Query("select count(c) from Contact c join c.categoriesownme cat where cat.guid = :categoryGuid"
            + " and c.isdeleted = false and c.corrected = false")
    Long countUncorrectedByCategory(@Param("categoryGuid") String categoryGuid);

    // Counts of an owner's contacts in the public area.

    @Query("select count(c) from Contact c join c.categoriesownme cat where cat.guid = :categoryGuid"
            + " and c.owneraccount.guid = :ownerGuid and c.isdeleted = false")
    Long countByCategoryAndOwner(@Param("categoryGuid") String categoryGuid, @Param("ownerGuid") String ownerGuid);

    /**
     * Adds the viewing account to countByCategoryAndOwner; with the category and viewer each fixed
     * to one guid, a contact matches at most one row, so it counts once.
     */
    @Query("select count(c) from Contact c join c.categoriesownme cat join c.accountscanview v"
            + " where cat.guid = :categoryGuid and c.owneraccount.guid = :ownerGuid and v.guid = :canViewAccountGuid"
            + " and c.isdeleted = false")
    Long countByCategoryAndOwnerAndAccountCanView(@Param("categoryGuid") String categoryGuid,
            @Param("ownerGuid") String ownerGuid, @Param("canViewAccountGuid") String canViewAccountGuid);

    /**
     * The owner's contacts that are not in the owner's private area, i.e. not in his ALL
     * category.
     */
    @Query("select count(c) from Contact c where c.owneraccount.guid = :ownerGuid and c.isdeleted = false"
            + " and not exists (select c2.guid from Contact c2 join c2.categoriesownme cat"
            + " where c2.guid = c.guid and cat.guid = :allCategoryGuid)")
    Long countUncategoryByOwner(@Param("ownerGuid") String ownerGuid, @Param("allCategoryGuid") String allCategoryGuid);

    /**
     * The viewer-restricted form of countUncategoryByOwner: the owner's undeleted contacts that
     * are shared to that account and absent from the ALL category.
     */
    @Query("select count(c) from Contact c join c.accountscanview v where c.owneraccount.guid = :ownerGuid"
            + " and v.guid = :canViewAccountGuid and c.isdeleted = false"
            + " and not exists (select c2.guid from Contact c2 join c2.categoriesownme cat"
            + " where c2.guid = c.guid and cat.guid = :allCategoryGuid)")
    Long countUncategoryByOwnerAndAccountCanView(@Param("ownerGuid") String ownerGuid,
            @Param("allCategoryGuid") String allCategoryGuid, @Param("canViewAccountGuid") String canViewAccountGuid);

    /**
     * Besides the deleted flag, this also filters by createtime with both ends inclusive, so
     * passing T for both timeStart and timeEnd counts only contacts created exactly at T; passing
     * true for isdeleted counts deleted contacts instead.
     */
    @Query("select count(c) from Contact c where c.owneraccount.guid = :ownerAccountGuid and c.isdeleted = :isdeleted"
            + " and c.createtime >= :timeStart and c.createtime <= :timeEnd")
    Long countByOwneraccountAndIsdeleted(@Param("ownerAccountGuid") String ownerAccountGuid,
            @Param("isdeleted") boolean isdeleted, @Param("timeStart") DateTime timeStart,
            @Param("timeEnd") DateTime timeEnd);

    /**
     * Any one contact of the owner with the given deleted flag, or null; without an ordering,
     * which contact comes back is not fixed when several match.
     */
    Contact findFirstByIsdeletedAndOwneraccountGuid(boolean isdeleted, String owneraccountGuid);

    // Company-wide.

    @Query("select count(c) from Contact c where c.isdeleted = :isdeleted and c.company_guid = :companyGuid")
    Long countByIsdeletedwithCompany(@Param("isdeleted") boolean isdeleted, @Param("companyGuid") String companyGuid);

    /**
     * Every contact of the company, deleted ones included; the order comes from the Pageable.
     */
    @Query("select c from Contact c where c.company_guid = :companyGuid")
    Page<Contact> getLastContactByCompanyGuid(@Param("companyGuid") String companyGuid, Pageable pageable);

    /**
     * Stamps the company guid on every contact.
     */
    @Modifying
    @Transactional
    @Query("update Contact c set c.company_guid = :companyGuid")
    void updateContactWithCompanyGuid(@Param("companyGuid") String companyGuid);

    // Guids by account.

    /**
     * Contacts in the account's categories of the given type, e.g. its favorites.
     */
    @Query("select c.guid from Contact c join c.categoriesownme cat where cat.owneraccount = :account"
            + " and cat.categorytype = :categoryType")
    List<String> findGuidByCategorytypeOfAccount(@Param("account") Account account,
            @Param("categoryType") CategoryType categoryType);

    /**
     * Guids of the account's own undeleted contacts; each contact has one owner, so no guid
     * repeats.
     */
    @Query("select c.guid from Contact c where c.owneraccount.guid = :accountGuid and c.isdeleted = false")
    List<String> findGuidOwnedByAccount(@Param("accountGuid") String accountGuid);

    /**
     * The same for several owners; no distinct is needed because a contact has a single owner.
     */
    @Query("select c.guid from Contact c where c.owneraccount.guid in :accountGuids and c.isdeleted = false")
    List<String> findGuidOwnedByAccounts(@Param("accountGuids") List<String> accountGuids);

    /**
     * Guids of undeleted contacts shared to the account, whoever owns them.
     */
    @Query("select c.guid from Contact c join c.accountscanview v where v.guid = :accountGuid and c.isdeleted = false")
    List<String> findGuidCanViewByAccount(@Param("accountGuid") String accountGuid);

    /**
     * distinct keeps a contact shared to two of the accounts from appearing twice, unlike
     * findCanViewByAccounts below.
     */
    @Query("select distinct c.guid from Contact c join c.accountscanview v where v.guid in :accountGuids"
            + " and c.isdeleted = false")
    List<String> findGuidCanViewByAccounts(@Param("accountGuids") List<String> accountGuids);

    /**
     * One row per contact and account it is shared to, so a contact shared to two of the
     * accounts comes twice.
     */
    @Query("select new com.zenvetia.worldcard.team.dto.ContactGuidAndOwner(c.guid, c.owneraccount.guid)"
            + " from Contact c join c.accountscanview v where v.guid in :accountGuids and c.isdeleted = false"
            + " and c.createtime >= :timeStart and c.createtime <= :timeEnd")
    List<ContactGuidAndOwner> findCanViewByAccounts(@Param("accountGuids") List<String> accountGuids,
            @Param("timeStart") DateTime timeStart, @Param("timeEnd") DateTime timeEnd);
}
