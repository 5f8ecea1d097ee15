/*
 * Mutable bean naming one contact by guid, the action the client should take on it and a
 * last-modify time. Each value stays null until its setter runs or JSON binding fills it, and
 * toString prints all three.
 */
package com.zenvetia.worldcard.team.web.api.vo;

import com.zenvetia.worldcard.team.enums.UpdateAction;

import org.joda.time.DateTime;

/**
 * What the sync tells the client to do with one contact.
 */
public class ContactCompareAction {

    private String contactGuid;
    private UpdateAction updateAction;
    /**
     * A Joda DateTime, so it carries its own time zone along with the instant.
     */
    private DateTime lastModifyTime;

    public String getContactGuid() {
        return contactGuid;
    }

    public void setContactGuid(String contactGuid) {
        this.contactGuid = contactGuid;
    }

    public UpdateAction getUpdateAction() {
        return updateAction;
    }

    public void setUpdateAction(UpdateAction updateAction) {
        this.updateAction = updateAction;
    }

    public DateTime getLastModifyTime() {
        return lastModifyTime;
    }

    public void setLastModifyTime(DateTime lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    @Override
    public String toString() {
        return "ContactCompareAction{contactGuid=" + contactGuid + ", updateAction=" + updateAction
                + ", lastModifyTime=" + lastModifyTime + "}";
    }
}
