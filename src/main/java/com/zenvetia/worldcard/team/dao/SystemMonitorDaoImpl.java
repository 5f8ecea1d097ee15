/*
 * Counts systemmonitor rows in a time window with one native query, binding the Joda times as
 * java.util.Date timestamps.
 */
package com.zenvetia.worldcard.team.dao;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TemporalType;

import org.joda.time.DateTime;
import org.springframework.stereotype.Repository;

@Repository
public class SystemMonitorDaoImpl implements SystemMonitorDao {

    @PersistenceContext
    private EntityManager entityManager;

    @Override
    public long CountByUsageLageThanByTimeRange(int cpuusage, DateTime start, DateTime end) {
        // "between" is inclusive at both ends; start and end must be non-null, since toDate() is
        // called on them.
        Number count = (Number) entityManager
                .createNativeQuery("select count(*) from systemmonitor"
                        + " where cpuusage >= ?1 and recordtime between ?2 and ?3")
                .setParameter(1, cpuusage)
                .setParameter(2, start.toDate(), TemporalType.TIMESTAMP)
                .setParameter(3, end.toDate(), TemporalType.TIMESTAMP)
                .getSingleResult();
        // count(*) comes back as a numeric type that depends on the driver, hence the cast to
        // Number.
        return count.longValue();
    }
}
