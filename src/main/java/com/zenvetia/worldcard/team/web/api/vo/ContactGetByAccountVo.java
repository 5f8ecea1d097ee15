/*
 * Request body for a paged contact lookup by account. Bean validation requires the page
 * description and checks inside it, while the account and the time filter are optional.
 */
package com.zenvetia.worldcard.team.web.api.vo;

import com.zenvetia.worldcard.team.enums.ContactField;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * Asks for a page of the contacts of one account (accountGuid null: of all accounts), modified
 * within intervalFilter (may be left out).
 */
public class ContactGetByAccountVo {

    private String accountGuid;
    @NotNull
    @Valid
    private PageInfo<ContactField> pageInfo;
    /**
     * Carries no constraint, so a null filter passes validation.
     */
    private IntervalFilter intervalFilter;

    public String getAccountGuid() {
        return accountGuid;
    }

    public void setAccountGuid(String accountGuid) {
        this.accountGuid = accountGuid;
    }

    public PageInfo<ContactField> getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo<ContactField> pageInfo) {
        this.pageInfo = pageInfo;
    }

    public IntervalFilter getIntervalFilter() {
        return intervalFilter;
    }

    public void setIntervalFilter(IntervalFilter intervalFilter) {
        this.intervalFilter = intervalFilter;
    }

    @Override
    public String toString() {
        return "ContactGetByAccountVo{accountGuid=" + accountGuid + ", pageInfo=" + pageInfo + ", intervalFilter="
                + intervalFilter + "}";
    }
}
