/*
 * Transfer form of a Contactim row that works in both directions. The entity constructor copies a
 * stored row out, and newContactim builds a fresh row from the values a client sent.
 */
package com.zenvetia.worldcard.team.dto;

import com.zenvetia.worldcard.team.Utils.UUIDGenerator;
import com.zenvetia.worldcard.team.entity.Contactim;

/**
 * One instant-messaging account of a contact (its type and the account).
 */
public class ContactIMInfo {

    private String guid;
    private String type;
    private String value;

    public ContactIMInfo() {
    }

    public ContactIMInfo(Contactim item) {
        this.guid = item.getGuid();
        this.type = item.getImType();
        this.value = item.getImValue();
    }

    /**
     * A new row with these values and a new guid; the caller sets the contact and the field order.
     */
    public Contactim newContactim() {
        Contactim item = new Contactim();
        // The guid field is ignored here. Every call mints a new random guid, so rebuilding rows
        // from the same info gives new ids each time.
        item.setGuid(UUIDGenerator.getRandomUUID());
        item.setImType(type);
        item.setImValue(value);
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
