package com.zenvetia.worldcard.team.dao;

import java.util.List;

/**
 * Native queries of ContactSimpleInfoDao whose ORDER BY comes as SQL text, which no bind
 * parameter can carry.
 */
public interface ContactSimpleInfoDaoCustom {

    /**
     * Simple-info guids of the undeleted contacts owned by or shared to any of the accounts and
     * created in [timeStart, timeEnd], for MSSQL.
     *
     * @param orderBy the ORDER BY list without the keywords, over contactsimpleinfo columns,
     *        e.g. "fullnameeastlastwestfirst ASC"; empty for no order
     * @param timeStart and timeEnd as yyyy-MM-dd HH:mm:ss.SSS text
     */
    List<String> findGuidAllCanViewByAccounts_MSSQL(List<String> accountGuids, String orderBy, String timeStart,
            String timeEnd);

    /**
     * The same as findGuidAllCanViewByAccounts_MSSQL for every other database type.
     */
    List<String> findGuidAllCanViewByAccounts(List<String> accountGuids, String orderBy, String timeStart,
            String timeEnd);
}
