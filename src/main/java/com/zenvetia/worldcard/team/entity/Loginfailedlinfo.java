/*
 * Tallies repeated failures of one kind for one e-mail from one address, together with the time of
 * the latest failure. guid is the primary key, but ip, useraccount and failuretype together
 * identify which tally a row is. Nothing here increments the count; callers set failurecount and
 * lastfailuretime themselves.
 */
package com.zenvetia.worldcard.team.entity;

import com.zenvetia.worldcard.team.enums.FailureType;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;

import org.joda.time.DateTime;

/**
 * The persistent class for the loginfailedlinfo database table: failed attempts of one kind
 * (failuretype) for one e-mail (useraccount) from one address (ip).
 */
@Entity
public class Loginfailedlinfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String guid;

    private String ip;
    private String useraccount;

    /**
     * Stored by name, so LOGIN and FORGET_PASSWORD tallies for the same e-mail and address live in
     * separate rows.
     */
    @Enumerated(EnumType.STRING)
    private FailureType failuretype;

    /**
     * Primitive int, starting at 0. For example, after three failed logins, a caller that stores
     * the count plus one each time leaves 3 here.
     */
    private int failurecount;
    /**
     * Joda DateTime of the latest failure; set by the caller together with the count.
     */
    private DateTime lastfailuretime;

    public String getGuid() {
        return this.guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getIp() {
        return this.ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getUseraccount() {
        return this.useraccount;
    }

    public void setUseraccount(String useraccount) {
        this.useraccount = useraccount;
    }

    public FailureType getFailuretype() {
        return this.failuretype;
    }

    public void setFailuretype(FailureType failuretype) {
        this.failuretype = failuretype;
    }

    public int getFailurecount() {
        return this.failurecount;
    }

    public void setFailurecount(int failurecount) {
        this.failurecount = failurecount;
    }

    public DateTime getLastfailuretime() {
        return this.lastfailuretime;
    }

    public void setLastfailuretime(DateTime lastfailuretime) {
        this.lastfailuretime = lastfailuretime;
    }
}
