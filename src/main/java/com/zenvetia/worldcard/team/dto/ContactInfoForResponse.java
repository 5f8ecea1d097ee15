/*
 * Extends the request form so a response carries the same text lists and fields, all filled by the
 * superclass constructor from the same Contact. It then adds identity, authorship and times copied
 * from the entity. It has no setters of its own, so these values are fixed at construction.
 */
package com.zenvetia.worldcard.team.dto;

import com.zenvetia.worldcard.team.entity.Contact;

import org.joda.time.DateTime;

/**
 * A stored contact's whole text part (as in a request) with who owns, created and last edited it,
 * and when.
 */
public class ContactInfoForResponse extends ContactInfoForRequest {

    private String contactGuid;
    private String ownerAccountGuid;
    private String creatorGuid;
    private String editorGuid;
    private DateTime createTime;
    private DateTime modifyTime;
    private DateTime displayModifyTime;
    private boolean deleted;

    public ContactInfoForResponse(Contact contact) {
        // Java requires this call to come first. It fills the inherited lists, none of which is
        // null.
        super(contact);
        this.contactGuid = contact.getGuid();
        // A contact without an owner account gets a null owner guid.
        this.ownerAccountGuid = (contact.getOwnerAccount() == null) ? null : contact.getOwnerAccount().getGuid();
        this.creatorGuid = contact.getCreatorGuid();
        this.editorGuid = contact.getEditorguid();
        this.createTime = contact.getCreateTime();
        this.modifyTime = contact.getModifyTime();
        // A separate display time kept alongside modifyTime; both are copied straight from the
        // entity.
        this.displayModifyTime = contact.getModifytimefordisplay();
        this.deleted = contact.getIsDeleted();
    }

    public String getContactGuid() {
        return contactGuid;
    }

    public String getOwnerAccountGuid() {
        return ownerAccountGuid;
    }

    public String getCreatorGuid() {
        return creatorGuid;
    }

    public String getEditorGuid() {
        return editorGuid;
    }

    public DateTime getCreateTime() {
        return createTime;
    }

    public DateTime getModifyTime() {
        return modifyTime;
    }

    public DateTime getDisplayModifyTime() {
        return displayModifyTime;
    }

    public boolean isDeleted() {
        return deleted;
    }
}
