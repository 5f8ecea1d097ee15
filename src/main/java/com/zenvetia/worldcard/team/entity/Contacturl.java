/*
 * Stores one URL of a contact as a type and value pair, linked lazily to its contact through
 * contact_guid. equals and hashCode use only urltype and urlvalue. The same URL held twice,
 * whatever its guid, owner or position, therefore counts as one element in sets and in distinct().
 */
package com.zenvetia.worldcard.team.entity;

import com.zenvetia.worldcard.team.enums.ContactUrlType;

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
 * The persistent class for the contacturl database table: one URL of a contact.
 */
@Entity
public class Contacturl implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Assigned by the caller; no generator is declared.
     */
    @Id
    private String guid;

    // Owning side of Contact.contacturls.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "contact_guid")
    private Contact contact;

    /**
     * Position among the contact's URLs; ignored by equality.
     */
    private Integer fieldorder;

    /**
     * Saved as the constant name, not the ordinal, so adding constants is harmless but renaming
     * BUSINESS orphans the text already stored.
     */
    @Enumerated(EnumType.STRING)
    private ContactUrlType urltype;

    private String urlvalue;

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

    public ContactUrlType getUrlType() {
        return this.urltype;
    }

    public void setUrlType(ContactUrlType urlType) {
        this.urltype = urlType;
    }

    public String getUrlValue() {
        return this.urlvalue;
    }

    public void setUrlValue(String urlValue) {
        this.urlvalue = urlValue;
    }

    @Override
    public int hashCode() {
        // Built from the fields that equals compares, so equal URLs share a hash. Enum hash codes
        // are stable only within one JVM run, so this value must not be persisted.
        return Objects.hash(this.urltype, this.urlvalue);
    }

    /**
     * Equal when the values are equal, whatever the guid, contact and field order, so merging
     * contacts drops repeated values (distinct()).
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof Contacturl))
            return false;
        Contacturl other = (Contacturl) obj;
        // Enum constants compare by identity inside Objects.equals; a null type with an equal
        // value still matches.
        return Objects.equals(this.urltype, other.urltype)
                && Objects.equals(this.urlvalue, other.urlvalue);
    }
}
