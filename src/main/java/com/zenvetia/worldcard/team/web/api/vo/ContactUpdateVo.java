/*
 * Request bean for a partial contact update. It carries the full text part from
 * ContactInfoForRequest plus every other updatable piece, and updateComponents selects which of
 * them are used. Fields outside the selected parts may be left null. All values come through plain
 * setters with no validation.
 */
package com.zenvetia.worldcard.team.web.api.vo;

import com.zenvetia.worldcard.team.dto.ContactInfoForRequest;
import com.zenvetia.worldcard.team.enums.UpdateComponent;

import java.util.List;

import org.joda.time.DateTime;

/**
 * Changes to a stored contact. Only the parts in updateComponents are applied: the text part,
 * the images (temporary file guids of new uploads), the accounts it is shared to, or the
 * categories it is in (of categoryOwnerAccountGuid). displayModifyTime is the client's time of
 * the change.
 */
public class ContactUpdateVo extends ContactInfoForRequest {

    private String contactGuid;
    /**
     * An array with no validation, so duplicates or null reach the caller exactly as sent.
     */
    private UpdateComponent[] updateComponents;
    /**
     * Only meaningful together with belongingCategories, whose entries are categories of this
     * account.
     */
    private String categoryOwnerAccountGuid;
    private List<ItemBasicVo> belongingCategories;
    /**
     * Front, rear and logo each have their own upload guid; the rear one matches the server's REAR
     * image type.
     */
    private String frontImageFileGuid;
    private String rearImageFileGuid;
    private String logoImageFileGuid;
    /**
     * Used only when the sharing part is selected in updateComponents.
     */
    private String[] shareToAccountGuids;
    private DateTime displayModifyTime;

    public String getContactGuid() {
        return contactGuid;
    }

    public void setContactGuid(String contactGuid) {
        this.contactGuid = contactGuid;
    }

    public UpdateComponent[] getUpdateComponents() {
        return updateComponents;
    }

    public void setUpdateComponents(UpdateComponent[] updateComponents) {
        this.updateComponents = updateComponents;
    }

    public String getCategoryOwnerAccountGuid() {
        return categoryOwnerAccountGuid;
    }

    public void setCategoryOwnerAccountGuid(String categoryOwnerAccountGuid) {
        this.categoryOwnerAccountGuid = categoryOwnerAccountGuid;
    }

    public List<ItemBasicVo> getBelongingCategories() {
        return belongingCategories;
    }

    public void setBelongingCategories(List<ItemBasicVo> belongingCategories) {
        this.belongingCategories = belongingCategories;
    }

    public String getFrontImageFileGuid() {
        return frontImageFileGuid;
    }

    public void setFrontImageFileGuid(String frontImageFileGuid) {
        this.frontImageFileGuid = frontImageFileGuid;
    }

    public String getRearImageFileGuid() {
        return rearImageFileGuid;
    }

    public void setRearImageFileGuid(String rearImageFileGuid) {
        this.rearImageFileGuid = rearImageFileGuid;
    }

    public String getLogoImageFileGuid() {
        return logoImageFileGuid;
    }

    public void setLogoImageFileGuid(String logoImageFileGuid) {
        this.logoImageFileGuid = logoImageFileGuid;
    }

    public String[] getShareToAccountGuids() {
        return shareToAccountGuids;
    }

    public void setShareToAccountGuids(String[] shareToAccountGuids) {
        this.shareToAccountGuids = shareToAccountGuids;
    }

    /**
     * The accessor names use a lowercase d, as in ContactCreationVo, so callers must use these
     * exact spellings.
     */
    public DateTime getdisplayModifyTime() {
        return displayModifyTime;
    }

    public void setdisplayModifyTime(DateTime displayModifyTime) {
        this.displayModifyTime = displayModifyTime;
    }
}
