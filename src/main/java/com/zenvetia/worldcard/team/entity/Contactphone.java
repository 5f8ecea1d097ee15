/*
 * Maps one contactphone row, a typed phone number of a contact, linked lazily by contact_guid. The
 * type is an enum stored by name and the number is kept as text exactly as given. Equality uses
 * only these two, so a repeated number of the same type on merged contacts is kept once.
 */
package com.zenvetia.worldcard.team.entity;

import com.zenvetia.worldcard.team.enums.ContactPhoneType;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

/**
 * The persistent class for the contactphone database table: one phone number of a contact.
 */
@Entity
public class Contactphone implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Assigned by the caller; no generator fills it.
     */
    @Id
    private String guid;

    // Owning side of Contact.contactphones.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "contact_guid")
    private Contact contact;

    /**
     * Display position; left out of equality and hashing.
     */
    private Integer fieldorder;

    /**
     * Stored as the constant's name; renaming a ContactPhoneType constant strands existing rows.
     */
    @Enumerated(EnumType.STRING)
    private ContactPhoneType phonetype;

    /**
     * Kept as entered, with no normalisation here; 12 34 and 1234 are different values.
     */
    private String phonevalue;

    public String getGuid() {
        return this.guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public Integer getFieldorder() {
        return this.fieldorder;
    }

    public void setFieldorder(Integer fieldOrder) {
        this.fieldorder = fieldOrder;
    }

    public ContactPhoneType getPhoneType() {
        return this.phonetype;
    }

    public void setPhoneType(ContactPhoneType phoneType) {
        this.phonetype = phoneType;
    }

    public String getPhoneValue() {
        return this.phonevalue;
    }

    public void setPhoneValue(String phoneValue) {
        this.phonevalue = phoneValue;
    }

    @Override
    public int hashCode() {
        // Same two fields as equals.
        return Objects.hash(this.phonetype, this.phonevalue);
    }

    /**
     * Equal when the values are equal, whatever the guid, contact and field order, so merging
     * contacts drops repeated values (distinct()).
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof Contactphone))
            return false;
        Contactphone other = (Contactphone) obj;
        // The same number under two phone types counts as two values; a null type matches only a
        // null type.
        return Objects.equals(this.phonetype, other.phonetype)
                && Objects.equals(this.phonevalue, other.phonevalue);
    }
}
