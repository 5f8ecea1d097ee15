/*
 * Moves one e-mail entry of a contact between the Contactemail entity and the API. A stored row is
 * read through the entity constructor, and an unsaved one is built through newContactemail.
 */
package com.zenvetia.worldcard.team.dto;

import com.zenvetia.worldcard.team.Utils.UUIDGenerator;
import com.zenvetia.worldcard.team.entity.Contactemail;

/**
 * One e-mail address of a contact (its type and the address).
 */
public class ContactemailInfo {

    private String guid;
    private String type;
    private String value;

    public ContactemailInfo() {
    }

    public ContactemailInfo(Contactemail item) {
        this.guid = item.getGuid();
        this.type = item.getEmailType();
        this.value = item.getEmailValue();
    }

    /**
     * A new row with these values and a new guid; the caller sets the contact and the field order.
     */
    public Contactemail newContactemail() {
        Contactemail item = new Contactemail();
        // A fresh random guid is always assigned, so a guid set through setGuid never reaches the
        // new row.
        item.setGuid(UUIDGenerator.getRandomUUID());
        item.setEmailType(type);
        item.setEmailValue(value);
        return item;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
