/*
 * Stores one social-network entry of a contact as a type and value pair, linked lazily many-to-one
 * to its contact through contact_guid. Identity in collections is the type/value pair alone.
 * equals and hashCode ignore guid, contact and fieldorder, so two rows from different contacts
 * with the same pair collapse into one in a set or a distinct() stream.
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
 * The persistent class for the contactsocial database table: one social-network id of a contact.
 */
@Entity
public class Contactsocial implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Assigned by the caller; no generator is declared.
     */
    @Id
    private String guid;

    // Owning side of Contact.contactsocials.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "contact_guid")
    private Contact contact;

    /**
     * Position among the contact's entries; an Integer, so it may be null, and it plays no part in
     * equality.
     */
    private Integer fieldorder;
    private String socialtype;
    private String socialvalue;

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

    public String getSocialType() {
        return this.socialtype;
    }

    public void setSocialType(String socialType) {
        this.socialtype = socialType;
    }

    public String getSocialValue() {
        return this.socialvalue;
    }

    public void setSocialValue(String socialValue) {
        this.socialvalue = socialValue;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal entries land in one hash
        // bucket; Objects.hash accepts nulls, so an entry with no type still hashes.
        return Objects.hash(this.socialtype, this.socialvalue);
    }

    /**
     * Equal when the values are equal, whatever the guid, contact and field order, so merging
     * contacts drops repeated values (distinct()).
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // instanceof is false for null, so this check also covers equals(null).
        if (!(obj instanceof Contactsocial))
            return false;
        Contactsocial other = (Contactsocial) obj;
        // Objects.equals treats two nulls as equal, so two entries with a null type and the same
        // value match.
        return Objects.equals(this.socialtype, other.socialtype)
                && Objects.equals(this.socialvalue, other.socialvalue);
    }
}
