/*
 * Records which login-failure record and which account caused the lock, along with the failure
 * count and the last failure time. Gson writes each field name as a JSON key.
 */
package com.zenvetia.worldcard.team.notice.content;

import org.joda.time.DateTime;

/**
 * Notice content for the admins: an account was locked after too many failed logins. Serialized to
 * JSON with Gson; the last failure time is kept as its ISO-8601 text.
 */
public class AccountLockedCasebyLoginFailureContent {

    private String loginfailedGuid;
    private String useraccount;
    private int failurecount;
    private String lastfailuretime;

    public AccountLockedCasebyLoginFailureContent(String loginfailedGuid, String useraccount, int failurecount,
            DateTime lastfailuretime) {
        this.loginfailedGuid = loginfailedGuid;
        this.useraccount = useraccount;
        this.failurecount = failurecount;
        // Converting in the constructor keeps Joda types out of the JSON, and a null time stays
        // null.
        this.lastfailuretime = lastfailuretime == null ? null : lastfailuretime.toString();
    }
}
