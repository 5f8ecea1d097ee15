/*
 * Records, for one account and one contact, where the contact stands in that account's categories
 * and when that state last changed. Both links are lazy many-to-one joins, through account_guid
 * and contact_guid. categoryguids and categorysha1 are a pair that callers must update together,
 * because this class stores whatever it is given and recomputes nothing.
 */
package com.zenvetia.worldcard.team.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Type;
import org.joda.time.DateTime;

/**
 * The persistent class for the contactstatusforaccount database table: the state of a contact in
 * the private list of one account.
 */
@Entity
public class Contactstatusforaccount implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Assigned by the caller; no generator is declared.
     */
    @Id
    private String guid;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "account_guid")
    private Account account;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "contact_guid")
    private Contact contact;

    /**
     * Time of the last status change; set by callers, never by this class.
     */
    private DateTime statusupdatetime;

    // True when the contact is in none of the account's categories.
    @Type(type = "org.hibernate.type.NumericBooleanType")
    private boolean isdeletedfromaccount;

    /**
     * A second timestamp with its own setter; setting statusupdatetime does not touch it, and
     * setting it does not touch statusupdatetime.
     */
    private DateTime modifytimeforcrmsync;

    // The account's category guids for the contact, comma-joined, and the hex SHA-1 of that text.
    private String categoryguids;

    /**
     * Hex SHA-1 is 40 characters long, and the hash depends on order. Guids a and b joined as
     * "a,b" and as "b,a" give different values and compare as changed unless the join order is
     * fixed.
     */
    private String categorysha1;

    public String getGuid() {
        return this.guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public Account getAccount() {
        return this.account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public Contact getContact() {
        return this.contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public DateTime getStatusupdatetime() {
        return this.statusupdatetime;
    }

    public void setStatusupdatetime(DateTime statusupdatetime) {
        this.statusupdatetime = statusupdatetime;
    }

    /**
     * Primitive boolean, so a new instance starts false (still in some category), and
     * NumericBooleanType stores it as 0 or 1.
     */
    public boolean getIsdeletedfromaccount() {
        return this.isdeletedfromaccount;
    }

    public void setIsdeletedfromaccount(boolean isdeletedfromaccount) {
        this.isdeletedfromaccount = isdeletedfromaccount;
    }

    public DateTime getModifyTimeForCrmSync() {
        return this.modifytimeforcrmsync;
    }

    public void setModifyTimeForCrmSync(DateTime modifyTimeForCrmSync) {
        this.modifytimeforcrmsync = modifyTimeForCrmSync;
    }

    public String getCategoryguids() {
        return this.categoryguids;
    }

    public void setCategoryguids(String categoryguids) {
        this.categoryguids = categoryguids;
    }

    public String getCategorysha1() {
        return this.categorysha1;
    }

    public void setCategorysha1(String categorysha1) {
        this.categorysha1 = categorysha1;
    }
}
