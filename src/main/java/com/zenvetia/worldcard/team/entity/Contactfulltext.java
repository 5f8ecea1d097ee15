/*
 * Maps one contactfulltext row, the search text of a contact stored as one text column. It links
 * one-to-one to its Contact by contact_guid. The entity has no equals or hashCode, so it keeps
 * Object identity.
 */
package com.zenvetia.worldcard.team.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;

/**
 * The persistent class for the contactfulltext database table: the lower-cased search text of a
 * contact, one row per contact.
 */
@Entity
public class Contactfulltext implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Assigned by the caller; no generator fills it.
     */
    @Id
    private String guid;

    // Owning side of Contact.contactfulltexts; the contact_guid column is unique.
    @OneToOne
    @JoinColumn(name = "contact_guid")
    private Contact contact;

    private String textcontent;

    public String getGuid() {
        return this.guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public String getTextContent() {
        return this.textcontent;
    }

    public void setTextContent(String textContent) {
        this.textcontent = textContent;
    }
}
