/*
 * Subscription record exchanged with the subscription server, together with queries over its
 * periods. GetLastPeriod picks the period with the latest end, and checkCurrentPeriod picks the
 * latest-ending period in force now; the three other check methods build on these two. The queries
 * read the clock through Joda's isAfterNow, so the same object can answer differently at different
 * times. They treat a null list, a null period or a null end as absent rather than failing.
 */
package com.zenvetia.worldcard.team.web.api.vo;

import com.google.gson.annotations.JsonAdapter;
import com.zenvetia.worldcard.team.Utils.LocalDateAdapter;
import com.zenvetia.worldcard.team.enums.SubscriberCreateType;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * A company's subscription, in the JSON the subscription server uses (Gson; the field names are
 * the JSON keys).
 *
 * Sent to /api/sub/service_id to register, filled in with the company, the versions and the
 * machine. Read back from the server's subscription info, which adds the periods: those not
 * yet expired in subscriptionInfos and the expired ones in lastExpiredSubscriptionInfos. Their
 * times are Joda DateTime.
 */
public class SubscriptionInfoVo {

    private String serviceId;
    /**
     * Only set and printed here; no method in this class reads it.
     */
    private String oldServiceId;
    private String companyName;
    /**
     * Spelled coutryID, and since field names are the JSON keys, that spelling is what the server
     * exchanges.
     */
    private String coutryID;
    private String email;
    private String phone;
    /**
     * A long that defaults to 0 and is sent as that if never set.
     */
    private long serviceDays;
    private String contactName;
    private SubscriberCreateType subscriberCreateType;
    /**
     * The JSON key keeps the wctVersione spelling; renaming the field would change the key the
     * server sees.
     */
    private String wctVersione;
    private String webVersion;
    /**
     * Top-level count sent to the server; the per-period limits used by the check methods come
     * from SubscriptionPeriod.accountNum instead.
     */
    private int accountNum;
    /**
     * Written as "yyyy-MM-dd" by the field's own adapter, which also serves the Gson that reads
     * the stored subscription info: that one has no LocalDate adapter registered, and Gson cannot
     * reflect into java.time classes on Java 9+.
     */
    @JsonAdapter(LocalDateAdapter.class)
    private LocalDate validateDate;
    private String macaddress;
    /**
     * Null when the reply has no such key; every query below tests for that before iterating.
     */
    private List<SubscriptionPeriod> subscriptionInfos;
    /**
     * Read only through getLastExpiredSubscriptionInfos, which replaces null with an empty list.
     */
    private List<SubscriptionPeriod> lastExpiredSubscriptionInfos;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setOldServiceId(String oldServiceId) {
        this.oldServiceId = oldServiceId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCoutryID(String coutryID) {
        this.coutryID = coutryID;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setServiceDays(long serviceDays) {
        this.serviceDays = serviceDays;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setSubscriberCreateType(SubscriberCreateType subscriberCreateType) {
        this.subscriberCreateType = subscriberCreateType;
    }

    public void setWctVersione(String wctVersione) {
        this.wctVersione = wctVersione;
    }

    public void setWebVersion(String webVersion) {
        this.webVersion = webVersion;
    }

    public int getAccountNum() {
        return accountNum;
    }

    public void setAccountNum(int accountNum) {
        this.accountNum = accountNum;
    }

    public void setValidateDate(LocalDate validateDate) {
        this.validateDate = validateDate;
    }

    public void setMacaddress(String macaddress) {
        this.macaddress = macaddress;
    }

    /**
     * The expired periods; empty, never null, when there are none.
     */
    public List<SubscriptionPeriod> getLastExpiredSubscriptionInfos() {
        // A new list is returned on each call when the field is null, so adding to it stores
        // nothing in this object.
        if (lastExpiredSubscriptionInfos == null) {
            return new ArrayList<>();
        }
        return lastExpiredSubscriptionInfos;
    }

    /**
     * The period of subscriptionInfos that ends last, whether or not it has ended yet; null when
     * there is none.
     */
    public SubscriptionPeriod GetLastPeriod() {
        SubscriptionPeriod last = null;
        if (subscriptionInfos == null) {
            return null;
        }
        // Null periods and periods without an end are skipped, so a period with no timeRangeEnd
        // can never be chosen.
        for (SubscriptionPeriod period : subscriptionInfos) {
            if (period == null || period.getTimeRangeEnd() == null) {
                continue;
            }
            // Only a strictly later end replaces the current choice, so on equal ends the earlier
            // entry in the list is kept; for example, ends in 10, 30 and 30 days pick the first
            // 30-day period.
            if (last == null || period.getTimeRangeEnd().isAfter(last.getTimeRangeEnd())) {
                last = period;
            }
        }
        return last;
    }

    /**
     * The period valid now (started, not yet ended); when several are, the one that ends last.
     * Null when no period is valid now.
     */
    public SubscriptionPeriod checkCurrentPeriod() {
        SubscriptionPeriod current = null;
        if (subscriptionInfos == null) {
            return null;
        }
        for (SubscriptionPeriod period : subscriptionInfos) {
            // isAfterNow is strict, so a period whose end equals the current instant already
            // counts as over and is skipped.
            if (period == null || period.getTimeRangeEnd() == null || !period.getTimeRangeEnd().isAfterNow()) {
                continue;
            }
            // A missing start counts as already started, so an end alone is enough for a period to
            // be in force.
            if (period.getTimeRangeStart() != null && period.getTimeRangeStart().isAfterNow()) {
                continue;
            }
            // Among the periods in force, the latest end wins; for example, a trial ending in 5
            // days that overlaps a paid period ending in 300 days yields the paid one.
            if (current == null || period.getTimeRangeEnd().isAfter(current.getTimeRangeEnd())) {
                current = period;
            }
        }
        return current;
    }

    /**
     * The number of accounts licensed now: that of the period valid now, 0 when none is.
     */
    public int checkCurrentAccountCountLimit() {
        SubscriptionPeriod current = checkCurrentPeriod();
        // Returns 0 rather than throwing when nothing is in force, so a lapsed subscription
        // reports no licensed accounts.
        return current == null ? 0 : current.getAccountNum();
    }

    /**
     * When the subscription stops being valid: the end of the last period, if it is still to
     * come. Null when there is no period or the last one has already ended.
     */
    public DateTime checkLastValidateTime() {
        // The last period need not have started yet: one that begins later still gives its end
        // here.
        SubscriptionPeriod last = GetLastPeriod();
        // GetLastPeriod only returns periods that have an end, so this call never meets a null
        // end; an end at or before now gives null.
        if (last == null || !last.getTimeRangeEnd().isAfterNow()) {
            return null;
        }
        return last.getTimeRangeEnd();
    }

    /**
     * The number of accounts of the last period (the one just set up when a server is
     * initialised); 0 when there is none.
     */
    public int checkLastTrialAccountCountLimit() {
        SubscriptionPeriod last = GetLastPeriod();
        // Unlike checkCurrentAccountCountLimit, this ignores whether the period is in force, so a
        // last period that has expired or not yet begun still gives its count.
        return last == null ? 0 : last.getAccountNum();
    }

    @Override
    public String toString() {
        // Prints most fields but leaves out phone, contactName, both versions and macaddress.
        return "SubscriptionInfoVo{serviceId=" + serviceId + ", oldServiceId=" + oldServiceId + ", companyName="
                + companyName + ", coutryID=" + coutryID + ", email=" + email + ", subscriberCreateType="
                + subscriberCreateType + ", accountNum=" + accountNum + ", validateDate=" + validateDate
                + ", serviceDays=" + serviceDays + ", subscriptionInfos=" + subscriptionInfos
                + ", lastExpiredSubscriptionInfos=" + lastExpiredSubscriptionInfos + "}";
    }
}
