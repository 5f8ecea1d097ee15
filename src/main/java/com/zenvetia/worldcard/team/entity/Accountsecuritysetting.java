package com.zenvetia.worldcard.team.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;

/**
 * The persistent class for the accountsecuritysetting database table: one row per account.
 */
@Entity
public class Accountsecuritysetting implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String guid;

    // Owning side of Account.accountsecuritysetting; the account_guid column is unique.
    @OneToOne
    @JoinColumn(name = "account_guid")
    private Account account;

    public String getGuid() {
        return this.guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
