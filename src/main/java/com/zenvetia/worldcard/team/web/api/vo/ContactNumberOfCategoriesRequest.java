/*
 * Plain request bean with one owner guid and a list of category guids. It has no validation
 * annotations, so either may arrive null and the list may hold duplicates.
 */
package com.zenvetia.worldcard.team.web.api.vo;

import java.util.List;

/**
 * Asks for the contact count of each listed category of one owner.
 */
public class ContactNumberOfCategoriesRequest {

    private String categoryOwnerGuid;
    private List<String> categoryGuids;

    public String getCategoryOwnerGuid() {
        return categoryOwnerGuid;
    }

    public void setCategoryOwnerGuid(String categoryOwnerGuid) {
        this.categoryOwnerGuid = categoryOwnerGuid;
    }

    public List<String> getCategoryGuids() {
        return categoryGuids;
    }

    public void setCategoryGuids(List<String> categoryGuids) {
        this.categoryGuids = categoryGuids;
    }
}
