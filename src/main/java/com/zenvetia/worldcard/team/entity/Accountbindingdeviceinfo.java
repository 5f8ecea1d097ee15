/*
 * Records one device id or IP address that an account may use on one platform, as a JPA entity
 * with field access. The per-platform flags in Accountsecuritysetting decide whether such entries
 * are enforced.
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

/**
 * The persistent class for the accountbindingdeviceinfo database table: one device id or IP address
 * an account may use on one platform.
 */
@Entity
public class Accountbindingdeviceinfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * No generator is declared, so the caller assigns the guid before saving.
     */
    @Id
    private String guid;

    // Owning side of Account.accountbindingdeviceinfos.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "account_guid")
    private Account account;

    /**
     * Stored by constant name, so renaming a Platform constant makes older rows unreadable.
     */
    @Enumerated(EnumType.STRING)
    private Platform platform;

    // A device id or an IP address.
    private String bindingvalue;

    public String getGuid() {
        return this.guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * The account link is lazy and this class has no getter for it. The class only writes the
     * link, and account_guid is filled from what is set here.
     */
    public void setAccount(Account account) {
        this.account = account;
    }

    public Platform getPlatform() {
        return this.platform;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public String getBindingvalue() {
        return this.bindingvalue;
    }

    public void setBindingvalue(String bindingvalue) {
        this.bindingvalue = bindingvalue;
    }
}
