/*
 * Carries the result of one contact comparison. The status is set through its setter, while the
 * list of differing parts has no setter: callers add to the list that the getter returns.
 */
package com.zenvetia.worldcard.team.web.api.vo;

import com.zenvetia.worldcard.team.enums.ContactStatus;
import com.zenvetia.worldcard.team.enums.UpdateComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of comparing a client's contact with the server's copy: which side is newer and which
 * parts differ.
 */
public class ContactCheckResultVo {

    private ContactStatus contactStatus;
    /**
     * Starts empty and is never replaced, so it is never null, and the getter always hands out
     * this same list.
     */
    private List<UpdateComponent> updateComponents = new ArrayList<>();

    public ContactStatus getContactStatus() {
        return contactStatus;
    }

    public void setContactStatus(ContactStatus contactStatus) {
        this.contactStatus = contactStatus;
    }

    public List<UpdateComponent> getUpdateComponents() {
        return updateComponents;
    }

    @Override
    public String toString() {
        return "ContactCheckResultVo{contactStatus=" + contactStatus + ", updateComponents=" + updateComponents + "}";
    }
}
