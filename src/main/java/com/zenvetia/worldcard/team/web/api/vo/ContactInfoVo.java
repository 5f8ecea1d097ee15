/*
 * Copies a contact entity into a response object once, in the constructor. The
 * ContactInfoForRequest constructor fills the text fields and the rest are read from the entity;
 * there are no setters afterwards.
 */
package com.zenvetia.worldcard.team.web.api.vo;

import com.zenvetia.worldcard.team.dto.ContactInfoForRequest;
import com.zenvetia.worldcard.team.entity.Contact;

import org.joda.time.DateTime;

/**
 * A stored contact as returned to clients: its text part (as in the create and update bodies)
 * with its guid, owner, creator, last editor and times.
 */
public class ContactInfoVo extends ContactInfoForRequest {

    private String contactGuid;
    private String ownerAccountGuid;
    private String creatorAccountGuid;
    private String editorAccountGuid;
    private DateTime createTime;
    private DateTime modifyTime;
    private DateTime displayModifyTime;

    public ContactInfoVo(Contact contact) {
        // Fills the inherited text fields from the same entity before the fields below are read.
        super(contact);
        this.contactGuid = contact.getGuid();
        // A contact without an owner account gives a null owner guid instead of an exception.
        this.ownerAccountGuid = contact.getOwnerAccount() == null ? null : contact.getOwnerAccount().getGuid();
        this.creatorAccountGuid = contact.getCreatorGuid();
        // The last editor is kept as a guid here; ContactInfoVoForWCT adds the names.
        this.editorAccountGuid = contact.getEditorguid();
        this.createTime = contact.getCreateTime();
        this.modifyTime = contact.getModifyTime();
        // The display time comes from a separate entity field, not from modifyTime.
        this.displayModifyTime = contact.getModifytimefordisplay();
    }

    public String getContactGuid() {
        return contactGuid;
    }

    public String getOwnerAccountGuid() {
        return ownerAccountGuid;
    }

    public String getCreatorAccountGuid() {
        return creatorAccountGuid;
    }

    public String getEditorAccountGuid() {
        return editorAccountGuid;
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
}
