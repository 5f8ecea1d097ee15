/*
 * Built in two steps. The constructor copies the guid, the two contact-level SHA-1 values and the
 * modify time. The image, category, share-list, deletion and sync-time fields are then filled
 * through setters. Until that second step those fields stay null or false.
 */
package com.zenvetia.worldcard.team.dto;

import com.zenvetia.worldcard.team.entity.Contact;

import java.util.List;

import org.joda.time.DateTime;

/**
 * The sync fingerprint of a contact as one account sees it: SHA-1 values of its text, share list,
 * images and categories, the per-account deleted flags and times. The sync compares them with the
 * client's to decide which components to update. The text and share-list SHA-1 come from the
 * contact; the rest is set by ContactPrivateService.getContactProfile.
 */
public class ContactProfile {

    private String contactGuid;
    private String textSha1;
    private String accountcanviewSha1;
    private String frontImageSha1;
    private String rearImageSha1;
    private String logoImageSha1;
    private String categorySha1;
    private List<String> accountGuidsBeShared;
    private List<String> categoryGuids;
    private boolean deletedFromShare;
    private boolean deleted;
    private DateTime syncModifyTime;
    private DateTime modifyTime;

    /**
     * syncModifyTime is not set here. It stays null until its setter runs, even though modifyTime
     * is already known.
     */
    public ContactProfile(Contact contact) {
        this.contactGuid = contact.getGuid();
        this.textSha1 = contact.getTextSha1();
        this.accountcanviewSha1 = contact.getAccountscanviewsha1();
        this.modifyTime = contact.getModifyTime();
    }

    public String getContactGuid() {
        return contactGuid;
    }

    public String getTextSha1() {
        return textSha1;
    }

    /**
     * Returns the share-list SHA-1 taken from the contact at construction; there is no setter for
     * it.
     */
    public String getaccountcanviewSha1() {
        return accountcanviewSha1;
    }

    public String getFrontImageSha1() {
        return frontImageSha1;
    }

    public void setFrontImageSha1(String frontImageSha1) {
        this.frontImageSha1 = frontImageSha1;
    }

    public String getRearImageSha1() {
        return rearImageSha1;
    }

    public void setRearImageSha1(String rearImageSha1) {
        this.rearImageSha1 = rearImageSha1;
    }

    public String getLogoImageSha1() {
        return logoImageSha1;
    }

    public void setLogoImageSha1(String logoImageSha1) {
        this.logoImageSha1 = logoImageSha1;
    }

    public String getCategorySha1() {
        return categorySha1;
    }

    public void setCategorySha1(String categorySha1) {
        this.categorySha1 = categorySha1;
    }

    /**
     * Guids of the accounts the contact is shared with; null until set.
     */
    public List<String> getAccountGuidsBeShared() {
        return accountGuidsBeShared;
    }

    public void setAccountGuidsBeShared(List<String> accountGuidsBeShared) {
        this.accountGuidsBeShared = accountGuidsBeShared;
    }

    public List<String> getCategoryGuids() {
        return categoryGuids;
    }

    public void setCategoryGuids(List<String> categoryGuids) {
        this.categoryGuids = categoryGuids;
    }

    /**
     * The contact itself is deleted.
     */
    public Boolean getDeletedFromShare() {
        return deletedFromShare;
    }

    public void setDeletedFromShare(boolean deletedFromShare) {
        this.deletedFromShare = deletedFromShare;
    }

    /**
     * The contact is deleted from this account.
     */
    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * The later of the contact's modify time and this account's status update time.
     */
    public DateTime getSyncModifyTime() {
        return syncModifyTime;
    }

    public void setSyncModifyTime(DateTime syncModifyTime) {
        this.syncModifyTime = syncModifyTime;
    }

    public DateTime getModifyTime() {
        return modifyTime;
    }

    /**
     * Overwrites the modify time copied from the contact in the constructor.
     */
    public void setModifyTime(DateTime modifyTime) {
        this.modifyTime = modifyTime;
    }
}
