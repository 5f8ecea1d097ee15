/*
 * Request body holding one share item kind and a list of account guids, with Bean Validation
 * annotations and a toString.
 */
package com.zenvetia.worldcard.team.web.api.vo;

import com.zenvetia.worldcard.team.enums.ShareItem;

import java.util.List;

import javax.validation.constraints.NotNull;

/**
 * Body of update_account_share_target_list: the complete list of accounts that receive the
 * current user's items of one kind. It replaces the list stored for that kind.
 */
public class AccountShareTargetUpdateListVo {

    /**
     * Both fields must be present. NotNull accepts an empty list, and the guids inside are not
     * checked, so blank or repeated entries reach the caller as sent.
     */
    @NotNull
    private ShareItem shareItem;
    @NotNull
    private List<String> accountGuids;

    public ShareItem getShareItem() {
        return shareItem;
    }

    public void setShareItem(ShareItem shareItem) {
        this.shareItem = shareItem;
    }

    public List<String> getAccountGuids() {
        return accountGuids;
    }

    public void setAccountGuids(List<String> accountGuids) {
        this.accountGuids = accountGuids;
    }

    @Override
    public String toString() {
        return "AccountShareTargetUpdateListVo{shareItem=" + shareItem + ", accountGuids=" + accountGuids + "}";
    }
}
