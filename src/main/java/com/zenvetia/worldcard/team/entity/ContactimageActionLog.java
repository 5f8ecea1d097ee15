/*
 * Records one action on a contact image as an append-style log row. The public constructor fixes
 * the guid, contact guid and image type. Callers then set the action type, time and file path
 * before persisting. The contact is referenced only by guid, so the log outlives or precedes the
 * contact row without any JPA link.
 */
package com.zenvetia.worldcard.team.entity;

import com.zenvetia.worldcard.team.enums.ActionType;
import com.zenvetia.worldcard.team.enums.ContactImageType;

import java.io.Serializable;
import java.util.UUID;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;

import org.joda.time.DateTime;

/**
 * The persistent class for the contactimage_action_log database table: one row per image action
 * (e.g. AT_ADD) on a contact.
 */
@Entity
public class ContactimageActionLog implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String guid;

    /**
     * A plain guid rather than a relation, so loading a log row never touches the contact table.
     */
    private String contactguid;

    @Enumerated(EnumType.STRING)
    private ContactImageType imagetype;

    private String filepath;

    @Enumerated(EnumType.STRING)
    private ActionType actiontype;

    private DateTime actiontime;

    /**
     * For Hibernate only.
     */
    protected ContactimageActionLog() {
    }

    /**
     * Gives the log a new random guid.
     */
    public ContactimageActionLog(String contactGuid, ContactImageType imageType) {
        // A fresh random UUID for every instance, so two logs for the same contact and image type
        // are separate rows.
        this.guid = UUID.randomUUID().toString();
        this.contactguid = contactGuid;
        this.imagetype = imageType;
    }

    public String getGuid() {
        return this.guid;
    }

    public String getContactguid() {
        return this.contactguid;
    }

    public ContactImageType getImageType() {
        return this.imagetype;
    }

    public String getFilePath() {
        return this.filepath;
    }

    public void setFilePath(String filePath) {
        this.filepath = filePath;
    }

    public ActionType getActionType() {
        return this.actiontype;
    }

    public void setActionType(ActionType actionType) {
        this.actiontype = actionType;
    }

    public DateTime getActionTime() {
        return this.actiontime;
    }

    public void setActionTime(DateTime actionTime) {
        this.actiontime = actionTime;
    }
}
