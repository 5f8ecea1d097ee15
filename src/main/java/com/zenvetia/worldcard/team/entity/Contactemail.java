/*
 * Maps one contactemail row, one typed e-mail address of a contact, linked lazily by contact_guid.
 * equals and hashCode use only the type and the address text, so the same address carried by two
 * merged contacts collapses to a single entry.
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
 * The persistent class for the contactemail database table: one e-mail address of a contact.
 */
@Entity
public class Contactemail implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Assigned by the caller; no generator fills it.
     */
    @Id
    private String guid;

    // Owning side of Contact.contactemails.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "contact_guid")
    private Contact contact;

    /**
     * Display position; excluded from equality, so two equal e-mails with different positions
     * still count as one.
     */
    private Integer fieldorder;
    /**
     * Free text compared exactly: a work and a home entry with the same address are two values.
     */
    private String emailtype;
    private String emailvalue;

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

    public String getEmailType() {
        return this.emailtype;
    }

    public void setEmailType(String emailType) {
        this.emailtype = emailType;
    }

    public String getEmailValue() {
        return this.emailvalue;
    }

    public void setEmailValue(String emailValue) {
        this.emailvalue = emailValue;
    }

    @Override
    public int hashCode() {
        // Same two fields as equals, keeping the hash contract.
        return Objects.hash(this.emailtype, this.emailvalue);
    }

    /**
     * Equal when the values are equal, whatever the guid, contact and field order, so merging
     * contacts drops repeated values (distinct()).
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof Contactemail))
            return false;
        Contactemail other = (Contactemail) obj;
        return Objects.equals(this.emailtype, other.emailtype)
                && Objects.equals(this.emailvalue, other.emailvalue);
    }
}
