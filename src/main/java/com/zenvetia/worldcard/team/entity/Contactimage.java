/*
 * Maps a contactimage row without its binary content: type, content hash, relative file path and
 * timestamps, linked lazily to the Contact. The same table is also mapped with the bytes by
 * Contactimagewithcontent. The timestamps are set by callers and have no getters here. There is no
 * equals or hashCode, so identity is by object.
 */
package com.zenvetia.worldcard.team.entity;

import com.zenvetia.worldcard.team.enums.ContactImageType;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.joda.time.DateTime;

/**
 * The persistent class for the contactimage database table, without the image content. The same
 * rows are mapped with their content by Contactimagewithcontent.
 */
@Entity
public class Contactimage implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Assigned by the caller; no generator fills it, and it is the same key
     * Contactimagewithcontent uses for the row.
     */
    @Id
    private String guid;

    // Owning side of Contact.contactimages.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "contact_guid")
    private Contact contact;

    /**
     * Stored by the enum constant's name; renaming a ContactImageType constant leaves old rows
     * unmappable.
     */
    @Enumerated(EnumType.STRING)
    private ContactImageType imagetype;

    // Hex SHA-1 of the image bytes.
    private String sha1;

    // Path relative to the card image store.
    private String filepath;

    /**
     * Not filled automatically; callers set both times before saving.
     */
    private DateTime createtime;
    private DateTime updatetime;

    public String getGuid() {
        return this.guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public ContactImageType getImageType() {
        return this.imagetype;
    }

    public void setImageType(ContactImageType imageType) {
        this.imagetype = imageType;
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

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public void setCreateTime(DateTime createTime) {
        this.createtime = createTime;
    }

    public void setUpdateTime(DateTime updateTime) {
        this.updatetime = updateTime;
    }
}
