/*
 * Maps one contactname row, the parts of one name of a contact, linked lazily by contact_guid. The
 * seven name parts define equality and hashing. The guid, owner and fieldorder do not, so a name
 * repeated across merged contacts appears once after distinct().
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
 * The persistent class for the contactname database table: one name of a contact.
 */
@Entity
public class Contactname implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Assigned by the caller; there is no generator.
     */
    @Id
    private String guid;

    // Owning side of Contact.contactnames.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "contact_guid")
    private Contact contact;

    /**
     * Display position among the contact's names; excluded from equality.
     */
    private Integer fieldorder;
    private String firstname;
    private String lastname;
    /**
     * The pronunciation fields are part of equality, so the same written name with a different
     * reading stays a separate name.
     */
    private String firstnamepronunce;
    private String lastnamepronunce;
    private String middlename;
    private String prefix;
    private String suffix;

    public String getGuid() {
        return this.guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public Integer getFieldOrder() {
        return this.fieldorder;
    }

    public void setFieldOrder(Integer fieldOrder) {
        this.fieldorder = fieldOrder;
    }

    public String getFirstName() {
        return this.firstname;
    }

    public void setFirstName(String firstName) {
        this.firstname = firstName;
    }

    public String getLastName() {
        return this.lastname;
    }

    public void setLastName(String lastName) {
        this.lastname = lastName;
    }

    public String getFirstNamePronunce() {
        return this.firstnamepronunce;
    }

    public void setFirstNamePronunce(String firstNamePronunce) {
        this.firstnamepronunce = firstNamePronunce;
    }

    public String getLastNamePronunce() {
        return this.lastnamepronunce;
    }

    public void setLastNamePronunce(String lastNamePronunce) {
        this.lastnamepronunce = lastNamePronunce;
    }

    public String getMiddleName() {
        return this.middlename;
    }

    public void setMiddleName(String middleName) {
        this.middlename = middleName;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return this.suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields equals compares; adding a name part means adding it to
        // both.
        return Objects.hash(this.firstname, this.lastname, this.firstnamepronunce, this.lastnamepronunce, this.middlename, this.prefix, this.suffix);
    }

    /**
     * Equal when the values are equal, whatever the guid, contact and field order, so merging
     * contacts drops repeated values (distinct()).
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof Contactname))
            return false;
        Contactname other = (Contactname) obj;
        // Field-by-field exact comparison with nulls equal: first name Anna with last names Li and
        // Lee gives two names, and a missing middle name matches only another missing one.
        return Objects.equals(this.firstname, other.firstname)
                && Objects.equals(this.lastname, other.lastname)
                && Objects.equals(this.firstnamepronunce, other.firstnamepronunce)
                && Objects.equals(this.lastnamepronunce, other.lastnamepronunce)
                && Objects.equals(this.middlename, other.middlename)
                && Objects.equals(this.prefix, other.prefix)
                && Objects.equals(this.suffix, other.suffix);
    }
}
