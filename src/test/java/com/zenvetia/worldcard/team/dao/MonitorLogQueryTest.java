/*
 * Seeds four rows each into the image action log, the performance log and the system monitor
 * table, with values placed on and just beyond the window and threshold edges. Each test then
 * checks the rows or the count that one DAO returns for a single window.
 */
package com.zenvetia.worldcard.team.dao;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.zenvetia.worldcard.team.entity.ContactimageActionLog;

import java.util.stream.Collectors;

import javax.persistence.EntityManager;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.jdbc.AutoConfigureTestDatabase;
import org.springframework.boot.test.autoconfigure.orm.jpa.DataJpaTest;
import org.springframework.context.annotation.Import;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * The time-window queries over the image action log and the native counts of the performance
 * log and the system monitor: both ends of a window count, the threshold is "at least".
 */
@RunWith(SpringRunner.class)
@DataJpaTest
@AutoConfigureTestDatabase(replace = AutoConfigureTestDatabase.Replace.NONE)
@ActiveProfiles("test")
@Import({ LogPerformanceDaoImpl.class, SystemMonitorDaoImpl.class })
public class MonitorLogQueryTest {

    // The two bounds run from the start of 1 March 2020 to its last whole second; M1 sits on the
    // start and P3 on the end.
    private static final DateTime DAY_START = new DateTime(2020, 3, 1, 0, 0);
    private static final DateTime DAY_END = new DateTime(2020, 3, 1, 23, 59, 59);

    @Autowired
    private EntityManager em;
    @Autowired
    private ContactImageActionLogDao actionLogDao;
    @Autowired
    private LogPerformanceDao logPerformanceDao;
    @Autowired
    private SystemMonitorDao systemMonitorDao;

    @Before
    public void seed() {
        sql("insert into contactimage_action_log(guid,contactguid,actiontime) values"
                + " ('G1','K1','2020-01-02 00:00:00'),('G2','K1','2020-01-01 00:00:00'),"
                + " ('G3','K1','2021-01-01 00:00:00'),('G4','K1','2020-12-31 00:00:00')");
        sql("insert into logperformance(guid,consumetime,recordtime) values ('P1',12000,'2020-03-01 10:00:00'),"
                + " ('P2',4000,'2020-03-01 10:00:00'),('P3',5000,'2020-03-01 23:59:59'),"
                + " ('P4',20000,'2020-03-02 00:00:00')");
        sql("insert into systemmonitor(guid,cpuusage,recordtime) values ('M1',96,'2020-03-01 00:00:00'),"
                + " ('M2',50,'2020-03-01 10:00:00'),('M3',95,'2020-03-01 12:00:00'),"
                + " ('M4',99,'2020-02-29 23:59:59')");
    }

    @Test
    public void actionLogsInInclusiveWindowOldestFirst() {
        // G2 and G4 lie on the two edges and are kept, while G3 lies a day past the end; the
        // result follows action time, not insertion order.
        assertEquals(asList("G2", "G1", "G4"),
                actionLogDao.findBetweenUpdateTimeAsc(new DateTime(2020, 1, 1, 0, 0), new DateTime(2020, 12, 31, 0, 0))
                        .stream().map(ContactimageActionLog::getGuid).collect(Collectors.toList()));
    }

    @Test
    public void slowRequestsCountedFromThresholdWithinWindow() {
        // P1 at 12000 counts, and so does P3 at exactly 5000 on the window's last second; P2 is
        // under the threshold and P4 is a second past the window.
        assertEquals(2L, logPerformanceDao.CountConsumetimeLageThanByTimeRange(5000, DAY_START, DAY_END));
    }

    @Test
    public void busySamplesCountedFromThresholdWithinWindow() {
        // M1 at 96 on the window's first second and M3 at exactly 95 count; M2 is below the
        // threshold and M4, at 99, is a second too early.
        assertEquals(2L, systemMonitorDao.CountByUsageLageThanByTimeRange(95, DAY_START, DAY_END));
    }

    private void sql(String statement) {
        em.createNativeQuery(statement).executeUpdate();
    }
}
