/*
 * Holds one notice addressed to one account: its category and type, a JSON body, an optional guid
 * of the item it refers to, and its creation time. The account link is lazy and is written from
 * this side through account_guid. Apart from getGuid, the class offers setters only.
 */
package com.zenvetia.worldcard.team.entity;

import com.zenvetia.worldcard.team.enums.NotifyCategory;
import com.zenvetia.worldcard.team.enums.NotifyType;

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
 * The persistent class for the notice database table: one notice to one account (the receiver).
 */
@Entity
public class Notice implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Assigned by the caller; no generator is declared.
     */
    @Id
    private String guid;

    // Owning side of Account.notices.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "account_guid")
    private Account account;

    /**
     * Stored by name; SYSTEM is the only category.
     */
    @Enumerated(EnumType.STRING)
    private NotifyCategory notifycategory;

    /**
     * Stored by name, so renaming a NotifyType constant orphans the rows already stored.
     */
    @Enumerated(EnumType.STRING)
    private NotifyType notifytype;

    // JSON of a notice.content object.
    private String content;

    // Guid of the item the notice is about (e.g. a Loginfailedlinfo), may be null.
    private String referenceguid;

    private DateTime createtime;

    public String getGuid() {
        return this.guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public void setNotifycategory(NotifyCategory notifycategory) {
        this.notifycategory = notifycategory;
    }

    public void setNotifytype(NotifyType notifytype) {
        this.notifytype = notifytype;
    }

    /**
     * Takes the JSON text as given; nothing here validates it.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public void setReferenceguid(String referenceguid) {
        this.referenceguid = referenceguid;
    }

    /**
     * Set by the caller; there is no default.
     */
    public void setCreatetime(DateTime createtime) {
        this.createtime = createtime;
    }
}
