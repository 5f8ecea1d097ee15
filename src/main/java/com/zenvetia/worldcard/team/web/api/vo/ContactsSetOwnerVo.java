/*
 * Plain request bean for an ownership change: one new owner guid and the contact guids to move.
 * Both are set by setters with no validation, so either may be null and the list may repeat a
 * guid.
 */
package com.zenvetia.worldcard.team.web.api.vo;

import java.util.List;

/**
 * Moves the listed contacts to a new owner.
 */
public class ContactsSetOwnerVo {

    private String newOwnerAccountGuid;
    private List<String> contactGuids;

    public String getNewOwnerAccountGuid() {
        return newOwnerAccountGuid;
    }

    public void setNewOwnerAccountGuid(String newOwnerAccountGuid) {
        this.newOwnerAccountGuid = newOwnerAccountGuid;
    }

    public List<String> getContactGuids() {
        return contactGuids;
    }

    public void setContactGuids(List<String> contactGuids) {
        this.contactGuids = contactGuids;
    }
}
