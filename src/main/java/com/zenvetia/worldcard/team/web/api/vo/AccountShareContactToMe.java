/*
 * A row built from an AccountInfo, whose guid, name and e-mail are taken once and are read-only.
 * The caller sets the count and the two relation flags afterwards.
 */
package com.zenvetia.worldcard.team.web.api.vo;

import com.zenvetia.worldcard.team.dto.AccountInfo;

/**
 * An account whose contacts the current user can see, with the number of those contacts (-1 when
 * not counted) and whether it is the user's boss or subordinate.
 */
public class AccountShareContactToMe {

    private String accountGuid;
    private String accountName;
    private String accountEmail;
    /**
     * An int that starts at 0, so "not counted" shows as -1 only when the caller sets it; until
     * then it reads the same as a count of none.
     */
    private int sharedContactCount;
    /**
     * Both flags start false and are independent of each other.
     */
    private boolean beBoss;
    private boolean beSubordinate;

    public AccountShareContactToMe(AccountInfo account) {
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

    public int getSharedContactCount() {
        return sharedContactCount;
    }

    public void setSharedContactCount(int sharedContactCount) {
        this.sharedContactCount = sharedContactCount;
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

    /**
     * The e-mail is left out of the text.
     */
    @Override
    public String toString() {
        return "AccountShareContactToMe{accountGuid=" + accountGuid + ", accountName=" + accountName
                + ", sharedContactCount=" + sharedContactCount + ", beBoss=" + beBoss + ", beSubordinate="
                + beSubordinate + "}";
    }
}
