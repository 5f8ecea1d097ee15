/*
 * Repository for Contactsimpleinfo rows, joined to their contact to filter by category, owner,
 * viewing account, and the deleted and corrected flags. Paged lookups return entities ordered by
 * the Pageable. The findGuid queries take a Sort that Spring Data appends as an order by clause.
 * Queries declared by ContactSimpleInfoDaoCustom are mixed in alongside the ones below.
 */
package com.zenvetia.worldcard.team.dao;

import com.zenvetia.worldcard.team.entity.Contactsimpleinfo;

import java.util.List;

import org.joda.time.DateTime;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

/**
 * The findGuid queries return simple-info guids of undeleted contacts created in [timeStart,
 * timeEnd], sorted by the Sort over Contactsimpleinfo properties; the caller pages them. "Uncategory"
 * means owned by the account but not in his private area, i.e. not in his ALL category. The
 * queries for every database type with an ORDER BY text are in ContactSimpleInfoDaoImpl.
 */
public interface ContactSimpleInfoDao extends JpaRepository<Contactsimpleinfo, String>, ContactSimpleInfoDaoCustom {

    /**
     * Simple infos of the category's undeleted contacts; Spring Data derives the page's count
     * query from this same JPQL filter.
     */
    @Query("select s from Contactsimpleinfo s join s.contact c join c.categoriesownme cat"
            + " where cat.guid = :categoryGuid and c.isdeleted = false")
    Page<Contactsimpleinfo> findPageByCategory(@Param("categoryGuid") String categoryGuid, Pageable pageable);

    /**
     * Adds corrected = false, the same filter as ContactDao.countUncorrectedByCategory.
     */
    @Query("select s from Contactsimpleinfo s join s.contact c join c.categoriesownme cat"
            + " where cat.guid = :categoryGuid and c.isdeleted = false and c.corrected = false")
    Page<Contactsimpleinfo> findPageWithUncorrectedByCategory(@Param("categoryGuid") String categoryGuid,
            Pageable pageable);

    /**
     * There is no deleted filter, so simple infos of deleted contacts are returned too; contact
     * guids without a simple info add nothing.
     */
    @Query("select s from Contactsimpleinfo s where s.contact.guid in :contactGuids")
    List<Contactsimpleinfo> findByContactGuids(@Param("contactGuids") List<String> contactGuids);

    /**
     * Paged form of findByContactGuids with the same filter.
     */
    @Query("select s from Contactsimpleinfo s where s.contact.guid in :contactGuids")
    Page<Contactsimpleinfo> findPageByContactGuidList(@Param("contactGuids") List<String> contactGuids,
            Pageable pageable);

    /**
     * Matches the simple info's own guid, not the contact's.
     */
    List<Contactsimpleinfo> findByGuidIn(List<String> guids);

    /**
     * Filters on the simple info's createtime, whereas ContactDao's windows use the contact's; the
     * Sort comes first here but is bound by its type, not its position.
     */
    @Query("select s.guid from Contactsimpleinfo s join s.contact c where c.company_guid = :companyGuid"
            + " and c.isdeleted = false and s.createtime >= :timeStart and s.createtime <= :timeEnd")
    List<String> findGuidByAllUndeleted(Sort sort, @Param("timeStart") DateTime timeStart,
            @Param("timeEnd") DateTime timeEnd, @Param("companyGuid") String companyGuid);

    /**
     * Every undeleted contact the account owns, whatever its categories or sharing.
     */
    @Query("select s.guid from Contactsimpleinfo s join s.contact c where c.owneraccount.guid = :accountGuid"
            + " and c.isdeleted = false and s.createtime >= :timeStart and s.createtime <= :timeEnd")
    List<String> findGuidOwnedByAccount(@Param("accountGuid") String accountGuid, Sort sort,
            @Param("timeStart") DateTime timeStart, @Param("timeEnd") DateTime timeEnd);

    /**
     * For example, a contact owned by A, shared to B and not in A's ALL category is returned for
     * (A, ALL, B); adding it to ALL or unsharing it from B drops it.
     */
    @Query("select s.guid from Contactsimpleinfo s join s.contact c join c.accountscanview v"
            + " where c.owneraccount.guid = :contactOwnerGuid and v.guid = :canViewAccountGuid"
            + " and c.isdeleted = false and s.createtime >= :timeStart and s.createtime <= :timeEnd"
            + " and not exists (select c2.guid from Contact c2 join c2.categoriesownme cat"
            + " where c2.guid = c.guid and cat.guid = :categoryAllGuid)")
    List<String> findGuidUncategoryByContactOwnerAndAccountCanView(
            @Param("contactOwnerGuid") String contactOwnerGuid, @Param("categoryAllGuid") String categoryAllGuid,
            @Param("canViewAccountGuid") String canViewAccountGuid, Sort sort,
            @Param("timeStart") DateTime timeStart, @Param("timeEnd") DateTime timeEnd);

    /**
     * The same set without the viewer, matching ContactDao.countUncategoryByOwner apart from the
     * createtime window.
     */
    @Query("select s.guid from Contactsimpleinfo s join s.contact c where c.owneraccount.guid = :contactOwnerGuid"
            + " and c.isdeleted = false and s.createtime >= :timeStart and s.createtime <= :timeEnd"
            + " and not exists (select c2.guid from Contact c2 join c2.categoriesownme cat"
            + " where c2.guid = c.guid and cat.guid = :categoryAllGuid)")
    List<String> findGuidUncategoryByContactOwner(@Param("contactOwnerGuid") String contactOwnerGuid,
            @Param("categoryAllGuid") String categoryAllGuid, Sort sort,
            @Param("timeStart") DateTime timeStart, @Param("timeEnd") DateTime timeEnd);

    /**
     * Undeleted contacts of the owner in one category; the query does not check that the category
     * belongs to that owner.
     */
    @Query("select s.guid from Contactsimpleinfo s join s.contact c join c.categoriesownme cat"
            + " where cat.guid = :categoryGuid and c.owneraccount.guid = :contactOwnerGuid"
            + " and c.isdeleted = false and s.createtime >= :timeStart and s.createtime <= :timeEnd")
    List<String> findGuidByCategoryAndContactOwner(@Param("categoryGuid") String categoryGuid,
            @Param("contactOwnerGuid") String contactOwnerGuid, Sort sort,
            @Param("timeStart") DateTime timeStart, @Param("timeEnd") DateTime timeEnd);

    /**
     * Adds the viewer join, and with the category and viewer each fixed to one guid, no contact
     * yields two rows; for several viewers the exists subquery below avoids duplicates instead.
     */
    @Query("select s.guid from Contactsimpleinfo s join s.contact c join c.categoriesownme cat"
            + " join c.accountscanview v where cat.guid = :categoryGuid and c.owneraccount.guid = :contactOwnerGuid"
            + " and v.guid = :canViewAccountGuid"
            + " and c.isdeleted = false and s.createtime >= :timeStart and s.createtime <= :timeEnd")
    List<String> findGuidByCategoryAndContactOwnerAndAccountCanView(@Param("categoryGuid") String categoryGuid,
            @Param("contactOwnerGuid") String contactOwnerGuid,
            @Param("canViewAccountGuid") String canViewAccountGuid, Sort sort,
            @Param("timeStart") DateTime timeStart, @Param("timeEnd") DateTime timeEnd);

    /**
     * Contacts owned by X and shared to any of the Ys.
     */
    @Query("select s.guid from Contactsimpleinfo s join s.contact c where c.owneraccount.guid = :ownerGuid"
            + " and c.isdeleted = false and s.createtime >= :timeStart and s.createtime <= :timeEnd"
            + " and exists (select c2.guid from Contact c2 join c2.accountscanview v"
            + " where c2.guid = c.guid and v.guid in :canViewAccountGuids)")
    List<String> findGuidOwnedByXandCanViewByYs(@Param("ownerGuid") String ownerGuid,
            @Param("canViewAccountGuids") List<String> canViewAccountGuids, Sort sort,
            @Param("timeStart") DateTime timeStart, @Param("timeEnd") DateTime timeEnd);
}
