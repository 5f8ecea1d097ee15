package com.zenvetia.worldcard.team.dao;

import org.joda.time.DateTime;

/**
 * System monitor samples: one row per CPU usage reading in percent (table systemmonitor).
 * Nothing maps the rows to an entity; the counts are read with SQL.
 */
public interface SystemMonitorDao {

    /**
     * Counts the samples taken in [start, end] whose CPU usage was at least cpuusage percent.
     */
    long CountByUsageLageThanByTimeRange(int cpuusage, DateTime start, DateTime end);
}
