/*
 * Read-only period with no setters, filled by Gson through its fields. Any field the server leaves
 * out stays null, or 0 for accountNum, which is why SubscriptionInfoVo's queries test both time
 * bounds for null.
 */
package com.zenvetia.worldcard.team.web.api.vo;

import com.zenvetia.worldcard.team.enums.SubscriptionType;

import org.joda.time.DateTime;

/**
 * One period of a subscription, as the subscription server sends it: from timeRangeStart to
 * timeRangeEnd, of a type (trial or paid), licensing accountNum accounts.
 */
public class SubscriptionPeriod {

    private DateTime timeRangeStart;
    private DateTime timeRangeEnd;
    private SubscriptionType subscriptionType;
    /**
     * 0 when the server omits it, which the limit queries then report as no licensed accounts.
     */
    private int accountNum;

    public DateTime getTimeRangeStart() {
        return timeRangeStart;
    }

    public DateTime getTimeRangeEnd() {
        return timeRangeEnd;
    }

    public SubscriptionType getSubscriptionType() {
        return subscriptionType;
    }

    public int getAccountNum() {
        return accountNum;
    }

    @Override
    public String toString() {
        return "SubscriptionPeriod{timeRangeStart=" + timeRangeStart + ", timeRangeEnd=" + timeRangeEnd
                + ", subscriptionType=" + subscriptionType + ", accountNum=" + accountNum + "}";
    }
}
