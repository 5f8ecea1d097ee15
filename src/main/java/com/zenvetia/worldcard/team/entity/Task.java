/*
 * Links a task to two accounts, the one that owns it and the one that created it, each through its
 * own lazy join column. Because the columns differ, one account can be both owner and creator of
 * the same task.
 */
package com.zenvetia.worldcard.team.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

/**
 * The persistent class for the task database table.
 */
@Entity
public class Task implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Assigned by the caller; no generator is declared.
     */
    @Id
    private String guid;

    // Owning side of Account.owntasks.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "owner_guid")
    private Account owner;

    // Owning side of Account.createdtasks.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "creator_guid")
    private Account creator;

    public String getGuid() {
        return this.guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setOwner(Account owner) {
        this.owner = owner;
    }

    public void setCreator(Account creator) {
        this.creator = creator;
    }
}
