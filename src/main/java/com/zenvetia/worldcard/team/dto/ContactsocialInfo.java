/*
 * Moves one social-network entry of a contact between the Contactsocial entity and the API. A
 * stored row is read via the entity constructor, and an unsaved one is built via newContactsocial.
 */
package com.zenvetia.worldcard.team.dto;

import com.zenvetia.worldcard.team.Utils.UUIDGenerator;
import com.zenvetia.worldcard.team.entity.Contactsocial;

/**
 * One social-network account of a contact (its type and the account).
 */
public class ContactsocialInfo {

    private String guid;
    /**
     * Free text, unlike the enum types in ContactphoneInfo and ContacturlInfo, so any string the
     * entity holds is passed through.
     */
    private String type;
    private String value;

    public ContactsocialInfo() {
    }

    public ContactsocialInfo(Contactsocial item) {
        this.guid = item.getGuid();
        this.type = item.getSocialType();
        this.value = item.getSocialValue();
    }

    /**
     * A new row with these values and a new guid; the caller sets the contact and the field order.
     */
    public Contactsocial newContactsocial() {
        Contactsocial item = new Contactsocial();
        item.setGuid(UUIDGenerator.getRandomUUID());
        item.setSocialType(type);
        item.setSocialValue(value);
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
