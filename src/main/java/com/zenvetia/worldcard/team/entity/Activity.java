/*
 * Maps an activity row with its owning account, through account_guid, and the accounts allowed to
 * view it, through the account_can_view_activity join table. Both relations are owned here, so
 * changes made on this side are what get saved. Access is by field, and the caller assigns the
 * guid.
 */
package com.zenvetia.worldcard.team.entity;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;

/**
 * The persistent class for the activity database table.
 */
@Entity
public class Activity implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String guid;

    // Owning side of Account.activities1.
    @ManyToMany
    @JoinTable(name = "account_can_view_activity", joinColumns = { @JoinColumn(name = "activity_guid") }, inverseJoinColumns = { @JoinColumn(name = "account_guid") })
    private List<Account> accounts;

    // Owning side of Account.activities2.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "account_guid")
    private Account account;

    public String getGuid() {
        return this.guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * The account link is lazy and is fetched only when touched.
     */
    public void setAccount(Account account) {
        this.account = account;
    }
}
