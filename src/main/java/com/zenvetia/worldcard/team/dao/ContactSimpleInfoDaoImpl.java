/*
 * Lists the contactsimpleinfo guids that a set of accounts may see within a creation-time window.
 * Both public methods fill the SQL template with a cast type for their database. They pass it to
 * one private method, which appends the optional ORDER BY, binds the accounts and times, and runs
 * it as a native query.
 */
package com.zenvetia.worldcard.team.dao;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

/**
 * Only the ORDER BY text is put into the SQL; the accounts and times are bound as parameters.
 * The outer query reads contactsimpleinfo alone, so bare column names in the ORDER BY text are
 * its columns.
 */
public class ContactSimpleInfoDaoImpl implements ContactSimpleInfoDaoCustom {

    /**
     * The template goes through String.format, so the one %1$s fills both casts, and any literal
     * percent sign added here must be written %%. :accountGuids appears twice: once for contacts
     * the accounts own and once for contacts shared to them through account_can_view_contact.
     */
    private static final String ALL_CAN_VIEW_BY_ACCOUNTS = "select s.guid from contactsimpleinfo s"
            + " where s.contact_guid in (select c.guid from contact c where c.isdeleted = 0"
            + " and (c.owneraccount_guid in (:accountGuids) or exists (select 1 from account_can_view_contact v"
            + " where v.contact_guid = c.guid and v.account_guid in (:accountGuids))))"
            + " and s.createtime >= cast(:timeStart as %1$s) and s.createtime <= cast(:timeEnd as %1$s)";

    @PersistenceContext
    private EntityManager entityManager;

    @Override
    public List<String> findGuidAllCanViewByAccounts_MSSQL(List<String> accountGuids, String orderBy,
            String timeStart, String timeEnd) {
        // SQL Server's timestamp is a row-version type, not a date, so this variant casts the time
        // text to datetime2 instead.
        return findGuidAllCanViewByAccounts(String.format(ALL_CAN_VIEW_BY_ACCOUNTS, "datetime2"), accountGuids,
                orderBy, timeStart, timeEnd);
    }

    @Override
    public List<String> findGuidAllCanViewByAccounts(List<String> accountGuids, String orderBy, String timeStart,
            String timeEnd) {
        return findGuidAllCanViewByAccounts(String.format(ALL_CAN_VIEW_BY_ACCOUNTS, "timestamp"), accountGuids,
                orderBy, timeStart, timeEnd);
    }

    @SuppressWarnings("unchecked")
    private List<String> findGuidAllCanViewByAccounts(String sql, List<String> accountGuids, String orderBy,
            String timeStart, String timeEnd) {
        // A null or blank orderBy adds nothing, which leaves the row order to the database.
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            sql = sql + " order by " + orderBy;
        }
        return entityManager.createNativeQuery(sql)
                .setParameter("accountGuids", accountGuids)
                .setParameter("timeStart", timeStart)
                .setParameter("timeEnd", timeEnd)
                .getResultList();
    }
}
