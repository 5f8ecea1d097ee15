/*
 * Exposes the metadata of a stored contact image for reading; with only the entity constructor and
 * getters, it is filled once and never changed.
 */
package com.zenvetia.worldcard.team.dto;

import com.zenvetia.worldcard.team.entity.Contactimagewithcontent;
import com.zenvetia.worldcard.team.enums.ContactImageType;

/**
 * A contact image row without its content: its guid, type, SHA-1 and file path (relative to the
 * card image store).
 */
public class ContactimageInfo {

    private String guid;
    private ContactImageType imageType;
    private String sha1;
    private String filepath;

    /**
     * Copies only the four metadata columns; the image content the entity also carries is left
     * behind.
     */
    public ContactimageInfo(Contactimagewithcontent image) {
        this.guid = image.getGuid();
        this.imageType = image.getImageType();
        this.sha1 = image.getSha1();
        this.filepath = image.getFilepath();
    }

    /**
     * The guid of the image row (not of the contact).
     */
    public String getGuid() {
        return guid;
    }

    public ContactImageType getImageType() {
        return imageType;
    }

    public String getSha1() {
        return sha1;
    }

    public String getFilepath() {
        return filepath;
    }
}
