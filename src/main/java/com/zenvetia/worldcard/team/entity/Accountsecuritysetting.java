/*
 * Holds one account's device-binding switches, one 0/1 column per platform, as a JPA entity with
 * field access. isBindingEnable and setBindingEnable pick the column with a switch on Platform, so
 * callers use one pair of methods for all five flags. The bound values themselves live in
 * Accountbindingdeviceinfo rows.
 */
package com.zenvetia.worldcard.team.entity;

import com.zenvetia.worldcard.team.enums.Platform;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;

import org.hibernate.annotations.Type;

/**
 * The persistent class for the accountsecuritysetting database table: one row per account.
 */
@Entity
public class Accountsecuritysetting implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * No generator is declared, so the caller assigns the guid before saving.
     */
    @Id
    private String guid;

    // Owning side of Account.accountsecuritysetting; the account_guid column is unique.
    @OneToOne
    @JoinColumn(name = "account_guid")
    private Account account;

    // Per platform: whether only the bound devices / IP addresses (Accountbindingdeviceinfo) may be used.
    @Type(type = "org.hibernate.type.NumericBooleanType")
    private boolean iosbindingenable;
    @Type(type = "org.hibernate.type.NumericBooleanType")
    private boolean androidbindingenable;
    @Type(type = "org.hibernate.type.NumericBooleanType")
    private boolean windowsbindingenable;
    @Type(type = "org.hibernate.type.NumericBooleanType")
    private boolean macbindingenable;
    @Type(type = "org.hibernate.type.NumericBooleanType")
    private boolean webbindingenable;

    public String getGuid() {
        return this.guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    /**
     * For example, MAC returns macbindingenable. The default branch serves WEB and any Platform
     * constant not listed, so such a constant shares the web flag. A null platform makes the
     * switch throw NullPointerException.
     */
    public boolean isBindingEnable(Platform platform) {
        switch (platform) {
            case IOS:
                return this.iosbindingenable;
            case ANDROID:
                return this.androidbindingenable;
            case WINDOWS:
                return this.windowsbindingenable;
            case MAC:
                return this.macbindingenable;
            default:
                return this.webbindingenable;
        }
    }

    /**
     * Its cases must match those of isBindingEnable; otherwise a flag written for one platform
     * would be read back from another column.
     */
    public void setBindingEnable(Platform platform, boolean bindingEnable) {
        switch (platform) {
            case IOS:
                this.iosbindingenable = bindingEnable;
                break;
            case ANDROID:
                this.androidbindingenable = bindingEnable;
                break;
            case WINDOWS:
                this.windowsbindingenable = bindingEnable;
                break;
            case MAC:
                this.macbindingenable = bindingEnable;
                break;
            default:
                this.webbindingenable = bindingEnable;
        }
    }
}
