/*
 * Moves one dated entry of a contact between the Contactdate entity and the API. The entity
 * constructor reads a stored row, and newConctactdate builds an unsaved row from the held type and
 * date.
 */
package com.zenvetia.worldcard.team.dto;

import com.zenvetia.worldcard.team.Utils.UUIDGenerator;
import com.zenvetia.worldcard.team.entity.Contactdate;

import org.joda.time.DateTime;

/**
 * One dated item of a contact (its type, e.g. an anniversary, and the date).
 */
public class ContactdateInfo {

    private String guid;
    private String type;
    private DateTime value;

    public ContactdateInfo() {
    }

    public ContactdateInfo(Contactdate date) {
        this.guid = date.getGuid();
        this.type = date.getDateType();
        // Joda DateTime is immutable, so sharing the entity's instance instead of copying it
        // cannot let later changes leak between the two.
        this.value = date.getDateValue();
    }

    /**
     * A new row with these values and a new guid; the caller sets the contact and the field order.
     */
    public Contactdate newConctactdate() {
        Contactdate date = new Contactdate();
        date.setGuid(UUIDGenerator.getRandomUUID());
        date.setDateType(type);
        date.setDateValue(value);
        return date;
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

    public DateTime getValue() {
        return value;
    }
}
