/*
 * Reduces a contact to the guid, change time and deletion flags that a sync comparison needs. It
 * is built either from the contact itself or from one account's status row for it. The second
 * constructor reaches the contact through the row, so that row must have its contact loaded.
 * Setters let a caller adjust the time and flags afterwards.
 */
package com.zenvetia.worldcard.team.web.api.vo;

import com.zenvetia.worldcard.team.entity.Contact;
import com.zenvetia.worldcard.team.entity.Contactstatusforaccount;

import org.joda.time.DateTime;

/**
 * A contact as the sync compares it: its guid, the time it last changed and whether it is gone.
 *
 * deleted: the contact is deleted. deletedFromShare: the contact is removed from the syncing
 * account. Both are taken from the account's status row when there is one.
 */
public class ContactForSync {

    private String guid;
    private DateTime modifyTime;
    private boolean isDeleted;
    private boolean deletedFromShare;

    public ContactForSync(Contact contact) {
        this.guid = contact.getGuid();
        this.modifyTime = contact.getModifyTime();
        // Boolean.TRUE.equals turns a null flag into false instead of failing on unboxing.
        this.isDeleted = Boolean.TRUE.equals(contact.getIsDeleted());
        // Built from the contact alone, with no account row, removal from sharing is never set
        // here.
        this.deletedFromShare = false;
    }

    /**
     * A contact known only through the account's status row: it changed at the status update
     * time, and the row's deleted flag sets both flags.
     */
    public ContactForSync(Contactstatusforaccount status) {
        this.guid = status.getContact().getGuid();
        this.modifyTime = status.getStatusupdatetime();
        this.isDeleted = Boolean.TRUE.equals(status.getIsdeletedfromaccount());
        // One row flag drives both: a row marked deleted gives true for both flags, and a null or
        // false flag gives false for both.
        this.deletedFromShare = this.isDeleted;
    }

    public String getGuid() {
        return guid;
    }

    public DateTime getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(DateTime modifyTime) {
        this.modifyTime = modifyTime;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        this.isDeleted = deleted;
    }

    public boolean getDeletedFromShare() {
        return deletedFromShare;
    }

    public void setDeletedFromShare(boolean deletedFromShare) {
        this.deletedFromShare = deletedFromShare;
    }

    @Override
    public String toString() {
        return "ContactForSync{guid=" + guid + ", modifyTime=" + modifyTime + ", isDeleted=" + isDeleted
                + ", deletedFromShare=" + deletedFromShare + "}";
    }
}
