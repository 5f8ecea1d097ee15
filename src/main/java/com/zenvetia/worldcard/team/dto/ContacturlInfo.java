/*
 * Moves one web-address entry of a contact between the Contacturl entity and the API. Type and
 * value have setters, so a caller may change them after reading a row and before newContacturl
 * copies them into an unsaved row.
 */
package com.zenvetia.worldcard.team.dto;

import com.zenvetia.worldcard.team.Utils.UUIDGenerator;
import com.zenvetia.worldcard.team.entity.Contacturl;
import com.zenvetia.worldcard.team.enums.ContactUrlType;

/**
 * One web address of a contact (its type and the URL).
 */
public class ContacturlInfo {

    private String guid;
    private ContactUrlType type;
    private String value;

    public ContacturlInfo() {
    }

    public ContacturlInfo(Contacturl item) {
        this.guid = item.getGuid();
        this.type = item.getUrlType();
        this.value = item.getUrlValue();
    }

    /**
     * A new row with these values and a new guid; the caller sets the contact and the field order.
     */
    public Contacturl newContacturl() {
        Contacturl item = new Contacturl();
        // Each call gives a new random guid, so calling twice yields two distinct rows, and the
        // held guid stays out of both.
        item.setGuid(UUIDGenerator.getRandomUUID());
        item.setUrlType(type);
        item.setUrlValue(value);
        return item;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public ContactUrlType getType() {
        return type;
    }

    public void setType(ContactUrlType type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
