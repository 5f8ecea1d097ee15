/*
 * Maps the contactimage table a second time, this time including the raw image bytes and a numeric
 * deleted flag. The content can therefore be read or filled in without the lighter Contactimage
 * view. Both entities share guid as key and contact_guid as link. Saving one does not refresh an
 * instance of the other held in the same session.
 */
package com.zenvetia.worldcard.team.entity;

import com.zenvetia.worldcard.team.enums.ContactImageType;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Type;

/**
 * The contactimage rows with their content. Rows created here without a contact are later taken
 * over through Contactimage; rows whose content is still null are filled from the file at filepath.
 */
@Entity
@Table(name = "contactimage")
public class Contactimagewithcontent implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String guid;

    // Owning side of Contact.contactimagewithcontents.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "contact_guid")
    private Contact contact;

    @Enumerated(EnumType.STRING)
    private ContactImageType imagetype;

    private String sha1;
    private String filepath;

    // Stored as bytea; the property name is the one the repository's derived query uses.
    @Column(name = "contentdata")
    private byte[] contentData;

    /**
     * Hibernate stores true as 1 and false as 0 in a numeric column.
     */
    @Type(type = "org.hibernate.type.NumericBooleanType")
    private boolean isdeleted;

    public String getGuid() {
        return this.guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public ContactImageType getImageType() {
        return this.imagetype;
    }

    public String getSha1() {
        return this.sha1;
    }

    public void setSha1(String sha1) {
        this.sha1 = sha1;
    }

    public String getFilepath() {
        return this.filepath;
    }

    /**
     * Returns the stored array itself, so a caller's writes to it change this entity's state.
     */
    public byte[] getContentData() {
        return this.contentData;
    }

    public void setContentData(byte[] contentData) {
        this.contentData = contentData;
    }

    public boolean getIsdeleted() {
        return this.isdeleted;
    }

    public void setIsdeleted(boolean isdeleted) {
        this.isdeleted = isdeleted;
    }
}
