/*
 * Request body for a paged lookup of the contacts in one category. Validation requires both the
 * category guid and its owner's account guid, since the category is named by that pair, and it
 * checks the page description in depth.
 */
package com.zenvetia.worldcard.team.web.api.vo;

import com.zenvetia.worldcard.team.enums.ContactField;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;

/**
 * Asks for a page of the contacts in one category of its owner, modified within intervalFilter
 * (may be left out).
 */
public class ContactGetByCategoryAndOwnerVo {

    @NotBlank
    private String categoryGuid;
    /**
     * Must be present alongside categoryGuid; a request with only one of the two fails validation.
     */
    @NotBlank
    private String categoryOwnerAccountGuid;
    @NotNull
    @Valid
    private PageInfo<ContactField> pageInfo;
    /**
     * Unconstrained, so leaving it out passes validation.
     */
    private IntervalFilter intervalFilter;

    public String getCategoryGuid() {
        return categoryGuid;
    }

    public void setCategoryGuid(String categoryGuid) {
        this.categoryGuid = categoryGuid;
    }

    public String getCategoryOwnerAccountGuid() {
        return categoryOwnerAccountGuid;
    }

    public void setCategoryOwnerAccountGuid(String categoryOwnerAccountGuid) {
        this.categoryOwnerAccountGuid = categoryOwnerAccountGuid;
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
        return "ContactGetByCategoryAndOwnerVo{categoryGuid=" + categoryGuid + ", categoryOwnerAccountGuid="
                + categoryOwnerAccountGuid + ", pageInfo=" + pageInfo + ", intervalFilter=" + intervalFilter + "}";
    }
}
