/*
 * Maps one contactim row, a typed instant-messaging id of a contact, linked lazily by
 * contact_guid. Equality and hashing use only the type and the id text, so a repeated id across
 * merged contacts is kept once.
 */
package com.zenvetia.worldcard.team.entity;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

/**
 * The persistent class for the contactim database table: one instant-messaging id of a contact.
 */
@Entity
public class Contactim implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Assigned by the caller; there is no generator.
     */
    @Id
    private String guid;

    // Owning side of Contact.contactims.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "contact_guid")
    private Contact contact;

    /**
     * Display position; left out of equality, so reordering never yields a second copy.
     */
    private Integer fieldorder;
    /**
     * Free-text type compared exactly, so types that differ only in case make two distinct
     * entries.
     */
    private String imtype;
    private String imvalue;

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

    public String getImType() {
        return this.imtype;
    }

    public void setImType(String imType) {
        this.imtype = imType;
    }

    public String getImValue() {
        return this.imvalue;
    }

    public void setImValue(String imValue) {
        this.imvalue = imValue;
    }

    @Override
    public int hashCode() {
        // Same fields as equals; the two must change together.
        return Objects.hash(this.imtype, this.imvalue);
    }

    /**
     * Equal when the values are equal, whatever the guid, contact and field order, so merging
     * contacts drops repeated values (distinct()).
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof Contactim))
            return false;
        Contactim other = (Contactim) obj;
        // Null-safe exact comparison: two entries with a null type and the same id are equal, and
        // the same id under two types is not.
        return Objects.equals(this.imtype, other.imtype)
                && Objects.equals(this.imvalue, other.imvalue);
    }
}
