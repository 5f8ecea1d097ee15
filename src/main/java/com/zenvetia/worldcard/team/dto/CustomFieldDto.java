/*
 * Holds a company's custom-field definition as it travels to and from the custom-field endpoints.
 * It is filled through setters rather than a constructor. The picklist items hang off it as a list
 * of PicklistContentDto, and an item's guid is what a contact's value for that field points to.
 */
package com.zenvetia.worldcard.team.dto;

import com.zenvetia.worldcard.team.enums.CustomFieldCategory;
import com.zenvetia.worldcard.team.enums.CustomFieldContactAttribute;

import java.util.List;

import org.hibernate.validator.constraints.NotBlank;

/**
 * A company's custom field: read by the custom-field APIs and sent back whole to
 * /update_custom_field. customFieldContactAttribute and customFieldContents (the picklist items)
 * only apply to the CONTACT category and are null for TASK and ACTIVITY.
 */
public class CustomFieldDto {

    @NotBlank
    private String guid;
    @NotBlank
    private String customFieldName;
    /**
     * Carries no constraint, so a request may leave it null.
     */
    private CustomFieldCategory customFieldCategory;
    private CustomFieldContactAttribute customFieldContactAttribute;
    /**
     * The setter stores the given list itself and the getter returns that same list, so a change
     * made through either reference shows up in both.
     */
    private List<PicklistContentDto> customFieldContents;

    public CustomFieldDto() {
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getCustomFieldName() {
        return customFieldName;
    }

    public void setCustomFieldName(String customFieldName) {
        this.customFieldName = customFieldName;
    }

    public CustomFieldCategory getCustomFieldCategory() {
        return customFieldCategory;
    }

    public void setCustomFieldCategory(CustomFieldCategory customFieldCategory) {
        this.customFieldCategory = customFieldCategory;
    }

    public CustomFieldContactAttribute getCustomFieldContactAttribute() {
        return customFieldContactAttribute;
    }

    public void setCustomFieldContactAttribute(CustomFieldContactAttribute customFieldContactAttribute) {
        this.customFieldContactAttribute = customFieldContactAttribute;
    }

    public List<PicklistContentDto> getCustomFieldContents() {
        return customFieldContents;
    }

    public void setCustomFieldContents(List<PicklistContentDto> customFieldContents) {
        this.customFieldContents = customFieldContents;
    }

    @Override
    public String toString() {
        return "CustomFieldDto [guid=" + guid + ", customFieldName=" + customFieldName + ", customFieldCategory=" + customFieldCategory
                + ", customFieldContactAttribute=" + customFieldContactAttribute + ", customFieldContents=" + customFieldContents + "]";
    }
}
