package com.zenvetia.worldcard.team.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.joda.time.DateTime;

/**
 * The persistent class for the accountloginrecord database table: one row per login.
 */
@Entity
public class Accountloginrecord implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String guid;

    // Owning side of Account.loginrecords.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "account_guid")
    private Account account;

    private DateTime logintime;

    public String getGuid() {
        return this.guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public DateTime getLogintime() {
        return this.logintime;
    }

    public void setLogintime(DateTime logintime) {
        this.logintime = logintime;
    }
}
