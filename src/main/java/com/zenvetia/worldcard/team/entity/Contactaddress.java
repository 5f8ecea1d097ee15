/*
 * Maps one contactaddress row to a JPA entity that points back to its Contact through the lazily
 * loaded contact_guid link. Callers fill every field through setters, including the guid, because
 * the id has no generator. Its identity as a value is the address type plus the eight text parts.
 * equals and hashCode therefore ignore guid, contact and fieldorder, so two rows of different
 * contacts that hold the same address count as one in a set or a distinct stream.
 */
package com.zenvetia.worldcard.team.entity;

import com.zenvetia.worldcard.team.enums.ContactFieldType;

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
 * The persistent class for the contactaddress database table: one address of a contact.
 */
@Entity
public class Contactaddress implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String guid;

    // Owning side of Contact.contactaddresses.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "contact_guid")
    private Contact contact;

    /**
     * Position among the contact's addresses; it is outside equals and hashCode, so reordering
     * never makes two addresses differ.
     */
    private Integer fieldorder;

    /**
     * Stored as the enum constant's name, so renaming a ContactFieldType constant leaves rows
     * written under the old name unmappable.
     */
    @Enumerated(EnumType.STRING)
    private ContactFieldType addresstype;

    private String countryname;
    private String countrycode;
    private String state;
    private String city;
    private String street;
    private String zip;
    private String addressformat;
    private String fulladdress;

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

    public ContactFieldType getAddressType() {
        return this.addresstype;
    }

    public void setAddressType(ContactFieldType addressType) {
        this.addresstype = addressType;
    }

    public String getCountryName() {
        return this.countryname;
    }

    public void setCountryName(String countryName) {
        this.countryname = countryName;
    }

    public String getCountryCode() {
        return this.countrycode;
    }

    public void setCountryCode(String countryCode) {
        this.countrycode = countryCode;
    }

    public String getState() {
        return this.state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return this.city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStreet() {
        return this.street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getZip() {
        return this.zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getAddressFormat() {
        return this.addressformat;
    }

    public void setAddressFormat(String addressFormat) {
        this.addressformat = addressFormat;
    }

    public String GetFullAddress() {
        return this.fulladdress;
    }

    public void setFullAddress(String fullAddress) {
        this.fulladdress = fullAddress;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the nine fields that equals compares, which keeps equal addresses in the
        // same hash bucket; adding a field to one method without the other breaks HashSet and
        // distinct().
        return Objects.hash(this.addresstype, this.countryname, this.countrycode, this.state, this.city, this.street, this.zip, this.addressformat, this.fulladdress);
    }

    /**
     * Equal when the values are equal, whatever the guid, contact and field order, so merging
     * contacts drops repeated values (distinct()).
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof Contactaddress))
            return false;
        Contactaddress other = (Contactaddress) obj;
        // Compares field by field and treats two nulls as equal: addresses with a null state and
        // the same other parts are equal, while city Berlin against berlin differs because String
        // equality is case-sensitive.
        return Objects.equals(this.addresstype, other.addresstype)
                && Objects.equals(this.countryname, other.countryname)
                && Objects.equals(this.countrycode, other.countrycode)
                && Objects.equals(this.state, other.state)
                && Objects.equals(this.city, other.city)
                && Objects.equals(this.street, other.street)
                && Objects.equals(this.zip, other.zip)
                && Objects.equals(this.addressformat, other.addressformat)
                && Objects.equals(this.fulladdress, other.fulladdress);
    }
}
