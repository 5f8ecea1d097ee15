/*
 * Maps one contactdate row, a typed date of a contact, linked lazily by contact_guid. The type is
 * free text and the value a Joda DateTime. Only these two take part in equals and hashCode, so the
 * same dated entry on two merged contacts is kept once.
 */
package com.zenvetia.worldcard.team.entity;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.joda.time.DateTime;

/**
 * The persistent class for the contactdate database table: one date of a contact.
 */
@Entity
public class Contactdate implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Assigned by the caller; no generator fills it.
     */
    @Id
    private String guid;

    // Owning side of Contact.contactdates.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "contact_guid")
    private Contact contact;

    /**
     * Display position only; excluded from equality so order never separates duplicates.
     */
    private Integer fieldorder;
    /**
     * Free text, so equality is exact: a type of Birthday and one of birthday are different dates.
     */
    private String datetype;
    private DateTime datevalue;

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

    public String getDateType() {
        return this.datetype;
    }

    public void setDateType(String dateType) {
        this.datetype = dateType;
    }

    public DateTime getDateValue() {
        return this.datevalue;
    }

    public void setDateValue(DateTime dateValue) {
        this.datevalue = dateValue;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal dates always hash alike.
        return Objects.hash(this.datetype, this.datevalue);
    }

    /**
     * Equal when the values are equal, whatever the guid, contact and field order, so merging
     * contacts drops repeated values (distinct()).
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof Contactdate))
            return false;
        Contactdate other = (Contactdate) obj;
        // Joda DateTime equality compares both the instant and the chronology, including the time
        // zone. The same moment held once in UTC and once in another zone is therefore not equal,
        // and both survive a distinct merge.
        return Objects.equals(this.datetype, other.datetype)
                && Objects.equals(this.datevalue, other.datevalue);
    }
}
