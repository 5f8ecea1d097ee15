/*
 * Mutable bean for one entry the client reports during sync: the contact guid, an ActionType and a
 * time. Each is set by setter or JSON binding, and toString prints them.
 */
package com.zenvetia.worldcard.team.web.api.vo;

import com.zenvetia.worldcard.team.enums.ActionType;

import org.joda.time.DateTime;

/**
 * One contact in the client's sync list: what the client did to it and when.
 */
public class ContactSyncInfo {

    private String contactGuid;
    private ActionType action;
    /**
     * The client's time for its action, held as a Joda DateTime with its zone.
     */
    private DateTime lastModifyTime;

    public String getContactGuid() {
        return contactGuid;
    }

    public void setContactGuid(String contactGuid) {
        this.contactGuid = contactGuid;
    }

    public ActionType getAction() {
        return action;
    }

    public void setAction(ActionType action) {
        this.action = action;
    }

    public DateTime getLastModifyTime() {
        return lastModifyTime;
    }

    public void setLastModifyTime(DateTime lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    @Override
    public String toString() {
        return "ContactSyncInfo{contactGuid=" + contactGuid + ", action=" + action + ", lastModifyTime="
                + lastModifyTime + "}";
    }
}
