package com.zenvetia.worldcard.team.dao;

import org.joda.time.DateTime;

/**
 * Request performance log: one row per served request with the time it took (table
 * logperformance). Nothing maps the rows to an entity; the counts are read with SQL.
 */
public interface LogPerformanceDao {

    /**
     * Counts the requests recorded in [start, end] that took at least consumetime milliseconds,
     * so 0 counts them all.
     */
    long CountConsumetimeLageThanByTimeRange(int consumetime, DateTime start, DateTime end);
}
