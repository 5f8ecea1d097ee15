/*
 * Records one login as a JPA entity with field access: the time, the device and platform, and the
 * client address. The row can exist before ip is filled in, so readers of getIp must allow for
 * null.
 */
package com.zenvetia.worldcard.team.entity;

import com.zenvetia.worldcard.team.enums.Platform;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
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

    /**
     * No generator is declared, so the caller assigns the guid before saving.
     */
    @Id
    private String guid;

    // Owning side of Account.loginrecords.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "account_guid")
    private Account account;

    /**
     * A Joda DateTime that nothing here sets, so the caller supplies the login time.
     */
    private DateTime logintime;

    private String deviceid;
    private String devicename;

    /**
     * Stored by constant name, so renaming a Platform constant makes older rows unreadable.
     */
    @Enumerated(EnumType.STRING)
    private Platform platform;

    // The client address, set by AccountSecurityService.verifyAccountSecurity after the login.
    private String ip;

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

    /**
     * Lazy many-to-one: the owner is fetched only when touched, and this class offers only the
     * setter.
     */
    public void setAccount(Account account) {
        this.account = account;
    }

    public String getDeviceid() {
        return this.deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getDevicename() {
        return this.devicename;
    }

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public String getIp() {
        return this.ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
