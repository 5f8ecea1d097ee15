/*
 * Reports the user's last CRM export: a count, a time and a result text. All three are set once in
 * the constructor and only read afterwards, since there are no setters.
 */
package com.zenvetia.worldcard.team.web.api.vo;

import org.joda.time.DateTime;

/**
 * The user's last CRM export: how many contacts, when, and its result.
 */
public class UserExportInfoVo {

    private int lastexportcount;
    private DateTime lastexporttime;
    private String lastexportresult;

    /**
     * Stores the values as given; nothing here rejects a null time or result.
     */
    public UserExportInfoVo(int lastexportcount, DateTime lastexporttime, String lastexportresult) {
        this.lastexportcount = lastexportcount;
        this.lastexporttime = lastexporttime;
        this.lastexportresult = lastexportresult;
    }

    public int getLastexportcount() {
        return lastexportcount;
    }

    public DateTime getLastexporttime() {
        return lastexporttime;
    }

    public String getLastexportresult() {
        return lastexportresult;
    }
}
