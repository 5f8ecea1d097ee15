/*
 * Request body for creating a contact: it adds ownership, category placement, sharing and
 * CRM-export data to the shared text fields of ContactInfoForRequest. It is a plain mutable bean
 * in which every field starts null and is filled by setters or JSON binding. Nothing here checks
 * that the fields agree with each other, such as the owner with the category owner.
 */
package com.zenvetia.worldcard.team.web.api.vo;

import com.zenvetia.worldcard.team.dto.ContactInfoForRequest;
import com.zenvetia.worldcard.team.enums.CrmTargetType;

import java.util.List;

import org.joda.time.DateTime;

/**
 * A new contact: its text part, plus who creates and owns it, the categories it goes into (of
 * belongingCategoriesOwnerAccountGuid), the accounts it is shared to, the client's times and
 * guid, and where it was already exported to a CRM.
 *
 * Also read by a plain Gson from the default-contact file, so the field names are the JSON keys
 * there, and that file carries no times.
 */
public class ContactCreationVo extends ContactInfoForRequest {

    /**
     * Kept apart from the owner below, so the account that creates the contact and the account
     * that owns it are recorded separately.
     */
    private String creatorAccountGuid;
    private String ownerAccountGuid;
    /**
     * The contact's guid as the client made it, kept beside the server's own guid.
     */
    private String clientCreatedContactGuid;
    /**
     * Null for contacts read from the default-contact file, as is displayModifyTime below.
     */
    private DateTime clientCreatedTime;
    private DateTime displayModifyTime;
    /**
     * The categories in belongingCategories are named within this account, so the two fields must
     * be set together.
     */
    private String belongingCategoriesOwnerAccountGuid;
    private List<ItemBasicVo> belongingCategories;
    /**
     * An array of account guids with no validation, so null, empty or repeated entries reach the
     * caller as sent.
     */
    private String[] shareToAccountGuids;
    /**
     * This and the next two fields together describe one earlier CRM export: the target type, the
     * record id there and the CRM account.
     */
    private CrmTargetType exportedCrmTargetType;
    private String exportedCrmRecordID;
    private String exportedCrmAccount;

    public String getCreatorAccountGuid() {
        return creatorAccountGuid;
    }

    public void setCreatorAccountGuid(String creatorAccountGuid) {
        this.creatorAccountGuid = creatorAccountGuid;
    }

    public String getOwnerAccountGuid() {
        return ownerAccountGuid;
    }

    public void setOwnerAccountGuid(String ownerAccountGuid) {
        this.ownerAccountGuid = ownerAccountGuid;
    }

    public String getClientCreatedContactGuid() {
        return clientCreatedContactGuid;
    }

    public void setClientCreatedContactGuid(String clientCreatedContactGuid) {
        this.clientCreatedContactGuid = clientCreatedContactGuid;
    }

    public DateTime getClientCreatedTime() {
        return clientCreatedTime;
    }

    public void setClientCreatedTime(DateTime clientCreatedTime) {
        this.clientCreatedTime = clientCreatedTime;
    }

    /**
     * Gson binds the field directly, so the lowercase d in these accessor names does not change
     * the JSON key displayModifyTime.
     */
    public DateTime getdisplayModifyTime() {
        return displayModifyTime;
    }

    public void setdisplayModifyTime(DateTime displayModifyTime) {
        this.displayModifyTime = displayModifyTime;
    }

    public String getBelongingCategoriesOwnerAccountGuid() {
        return belongingCategoriesOwnerAccountGuid;
    }

    public void setBelongingCategoriesOwnerAccountGuid(String belongingCategoriesOwnerAccountGuid) {
        this.belongingCategoriesOwnerAccountGuid = belongingCategoriesOwnerAccountGuid;
    }

    public List<ItemBasicVo> getBelongingCategories() {
        return belongingCategories;
    }

    public void setBelongingCategories(List<ItemBasicVo> belongingCategories) {
        this.belongingCategories = belongingCategories;
    }

    public String[] getShareToAccountGuids() {
        return shareToAccountGuids;
    }

    public void setShareToAccountGuids(String[] shareToAccountGuids) {
        this.shareToAccountGuids = shareToAccountGuids;
    }

    public CrmTargetType getExportedCrmTargetType() {
        return exportedCrmTargetType;
    }

    public void setExportedCrmTargetType(CrmTargetType exportedCrmTargetType) {
        this.exportedCrmTargetType = exportedCrmTargetType;
    }

    public String getExportedCrmRecordID() {
        return exportedCrmRecordID;
    }

    public void setExportedCrmRecordID(String exportedCrmRecordID) {
        this.exportedCrmRecordID = exportedCrmRecordID;
    }

    public String getExportedCrmAccount() {
        return exportedCrmAccount;
    }

    public void setExportedCrmAccount(String exportedCrmAccount) {
        this.exportedCrmAccount = exportedCrmAccount;
    }
}
