/*
 * Records one sharing rule as a JPA entity with field access. The target is a plain guid string,
 * not a relation, so JPA neither loads that account nor checks that it exists.
 */
package com.zenvetia.worldcard.team.entity;

import com.zenvetia.worldcard.team.enums.ShareItem;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

/**
 * The persistent class for the accountsharetargetsetting database table: an account (account)
 * sharing its items of one kind (shareitem) to another account (sharedaccountguid).
 */
@Entity
public class Accountsharetargetsetting implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * No generator is declared, so the caller assigns the guid before saving.
     */
    @Id
    private String guid;

    // Owning side of Account.accountsharetargetsettings.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "account_guid")
    private Account account;

    // The guid of the account shared to, kept as a plain string.
    private String sharedaccountguid;

    /**
     * Stored by constant name. A row holds one item kind, so sharing two kinds with the same
     * target takes two rows.
     */
    @Enumerated(EnumType.STRING)
    private ShareItem shareitem;

    public String getGuid() {
        return this.guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * Lazy many-to-one to the sharing account; this class writes it and never reads it.
     */
    public void setAccount(Account account) {
        this.account = account;
    }

    public String getSharedaccountguid() {
        return this.sharedaccountguid;
    }

    public void setSharedaccountguid(String sharedaccountguid) {
        this.sharedaccountguid = sharedaccountguid;
    }

    public ShareItem getShareItem() {
        return this.shareitem;
    }

    public void setShareItem(ShareItem shareItem) {
        this.shareitem = shareItem;
    }
}
