/*
 * Moves one phone entry of a contact between the Contactphone entity and the API. Type and value
 * have setters, so a caller can adjust the entry before newContactphone copies it into an unsaved
 * row.
 */
package com.zenvetia.worldcard.team.dto;

import com.zenvetia.worldcard.team.Utils.UUIDGenerator;
import com.zenvetia.worldcard.team.entity.Contactphone;
import com.zenvetia.worldcard.team.enums.ContactPhoneType;

/**
 * One phone number of a contact (its type and the number).
 */
public class ContactphoneInfo {

    private String guid;
    /**
     * An enum rather than free text, so only ContactPhoneType constants can be held.
     */
    private ContactPhoneType type;
    private String value;

    public ContactphoneInfo() {
    }

    public ContactphoneInfo(Contactphone item) {
        this.guid = item.getGuid();
        this.type = item.getPhoneType();
        this.value = item.getPhoneValue();
    }

    /**
     * A new row with these values and a new guid; the caller sets the contact and the field order.
     */
    public Contactphone newContactphone() {
        Contactphone item = new Contactphone();
        // A new random guid on every call; the held guid is never copied.
        item.setGuid(UUIDGenerator.getRandomUUID());
        item.setPhoneType(type);
        item.setPhoneValue(value);
        return item;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public ContactPhoneType getType() {
        return type;
    }

    public void setType(ContactPhoneType type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
