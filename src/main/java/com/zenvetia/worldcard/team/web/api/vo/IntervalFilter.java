/*
 * Plain bean with two nullable Joda DateTime bounds. Nothing here checks that timeStart precedes
 * timeEnd. Its getters and setters let it be bound from a request, and toString prints both ends
 * for logging.
 */
package com.zenvetia.worldcard.team.web.api.vo;

import org.joda.time.DateTime;

/**
 * A time window [timeStart, timeEnd] on the contacts' modify time. A request may leave either
 * end out; GlobalUtils.checkIntervalFilter fills them in before the services use them.
 */
public class IntervalFilter {

    private DateTime timeStart;
    private DateTime timeEnd;

    public DateTime getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(DateTime timeStart) {
        this.timeStart = timeStart;
    }

    public DateTime getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(DateTime timeEnd) {
        this.timeEnd = timeEnd;
    }

    @Override
    public String toString() {
        return "IntervalFilter{timeStart=" + timeStart + ", timeEnd=" + timeEnd + "}";
    }
}
