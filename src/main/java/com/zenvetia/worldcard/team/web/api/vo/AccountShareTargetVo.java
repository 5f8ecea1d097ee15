/*
 * Request body naming one account guid and one share item kind, checked by Bean Validation.
 */
package com.zenvetia.worldcard.team.web.api.vo;

import com.zenvetia.worldcard.team.enums.ShareItem;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;

/**
 * One share target of the current user: the account that receives the items of one kind.
 */
public class AccountShareTargetVo {

    /**
     * NotBlank turns away null, "" and whitespace-only guids; it does not check that such an
     * account exists.
     */
    @NotBlank
    private String accountGuid;
    /**
     * Unlike the guid, shareItem only has to be present.
     */
    @NotNull
    private ShareItem shareItem;

    public String getAccountGuid() {
        return accountGuid;
    }

    public void setAccountGuid(String accountGuid) {
        this.accountGuid = accountGuid;
    }

    public ShareItem getShareItem() {
        return shareItem;
    }

    public void setShareItem(ShareItem shareItem) {
        this.shareItem = shareItem;
    }

    @Override
    public String toString() {
        return "AccountShareTargetVo{accountGuid=" + accountGuid + ", shareItem=" + shareItem + "}";
    }
}
