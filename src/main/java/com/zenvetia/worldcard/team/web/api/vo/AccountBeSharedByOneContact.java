/*
 * A row of a per-contact listing, built from an AccountInfo. Its guid, name and e-mail are taken
 * once and have no setters; the caller then sets the four flags it finds.
 */
package com.zenvetia.worldcard.team.web.api.vo;

import com.zenvetia.worldcard.team.dto.AccountInfo;

/**
 * One account of the company and how it relates to one contact: shared to it, its owner, a boss
 * or a subordinate of the owner. All flags start false.
 */
public class AccountBeSharedByOneContact {

    private String accountGuid;
    private String accountName;
    private String accountEmail;
    /**
     * The flags are independent, and nothing here stops several of them being true together, such
     * as an owner who is also shared to.
     */
    private boolean beShared;
    private boolean beOwner;
    private boolean beBoss;
    private boolean beSubordinate;

    /**
     * Reads the three values at construction; later changes to the AccountInfo do not reach this
     * row.
     */
    public AccountBeSharedByOneContact(AccountInfo account) {
        this.accountGuid = account.getGuid();
        this.accountName = account.getName();
        this.accountEmail = account.getEmail();
    }

    public String getAccountGuid() {
        return accountGuid;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountEmail() {
        return accountEmail;
    }

    public boolean isBeShared() {
        return beShared;
    }

    public void setBeShared(boolean beShared) {
        this.beShared = beShared;
    }

    public boolean isBeOwner() {
        return beOwner;
    }

    public void setBeOwner(boolean beOwner) {
        this.beOwner = beOwner;
    }

    public boolean isBeBoss() {
        return beBoss;
    }

    public void setBeBoss(boolean beBoss) {
        this.beBoss = beBoss;
    }

    public boolean isBeSubordinate() {
        return beSubordinate;
    }

    public void setBeSubordinate(boolean beSubordinate) {
        this.beSubordinate = beSubordinate;
    }
}
