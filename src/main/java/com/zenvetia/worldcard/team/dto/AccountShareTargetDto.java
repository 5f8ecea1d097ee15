/*
 * Immutable triple of a colleague's account guid, the account name and the ShareItem shared with
 * it, set once by the constructor.
 */
package com.zenvetia.worldcard.team.dto;

import com.zenvetia.worldcard.team.enums.ShareItem;

/**
 * One colleague a user shares an item with.
 */
public class AccountShareTargetDto {

    private String accountGuid;
    private String accountName;
    private ShareItem shareItem;

    /**
     * Stores the arguments as given; nothing is checked for null.
     */
    public AccountShareTargetDto(String accountGuid, String accountName, ShareItem shareItem) {
        this.accountGuid = accountGuid;
        this.accountName = accountName;
        this.shareItem = shareItem;
    }

    public String getAccountGuid() {
        return accountGuid;
    }

    public String getAccountName() {
        return accountName;
    }

    public ShareItem getShareItem() {
        return shareItem;
    }
}
