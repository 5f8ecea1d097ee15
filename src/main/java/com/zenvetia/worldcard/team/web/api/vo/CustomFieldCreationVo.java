/*
 * Request bean for defining a custom field, checked by bean validation. The category must be
 * present and the name must contain non-blank text. The contact-only attribute and the picklist
 * contents carry no annotations, so bean validation does not enforce the rules about them.
 */
package com.zenvetia.worldcard.team.web.api.vo;

import com.zenvetia.worldcard.team.enums.CustomFieldCategory;
import com.zenvetia.worldcard.team.enums.CustomFieldContactAttribute;

import java.util.List;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;

/**
 * Body of /create_custom_field. customFieldContents (the picklist items, which must differ from
 * each other) and customFieldContactAttribute apply to the CONTACT category only; they are null
 * for TASK and ACTIVITY.
 */
public class CustomFieldCreationVo {

    @NotNull
    private CustomFieldCategory customFieldCategory;
    @NotBlank
    private String customFieldName;
    /**
     * No annotation ties this to the CONTACT category, so a value sent with TASK passes
     * validation.
     */
    private CustomFieldContactAttribute customFieldContactAttribute;
    /**
     * No annotation checks that the entries differ, so ["A", "A"] passes validation.
     */
    private List<String> customFieldContents;

    public CustomFieldCategory getCustomFieldCategory() {
        return customFieldCategory;
    }

    public void setCustomFieldCategory(CustomFieldCategory customFieldCategory) {
        this.customFieldCategory = customFieldCategory;
    }

    public String getCustomFieldName() {
        return customFieldName;
    }

    public void setCustomFieldName(String customFieldName) {
        this.customFieldName = customFieldName;
    }

    public CustomFieldContactAttribute getCustomFieldContactAttribute() {
        return customFieldContactAttribute;
    }

    public void setCustomFieldContactAttribute(CustomFieldContactAttribute customFieldContactAttribute) {
        this.customFieldContactAttribute = customFieldContactAttribute;
    }

    public List<String> getCustomFieldContents() {
        return customFieldContents;
    }

    public void setCustomFieldContents(List<String> customFieldContents) {
        this.customFieldContents = customFieldContents;
    }

    @Override
    public String toString() {
        return "CustomFieldCreationVo{customFieldCategory=" + customFieldCategory + ", customFieldName="
                + customFieldName + ", customFieldContactAttribute=" + customFieldContactAttribute
                + ", customFieldContents=" + customFieldContents + "}";
    }
}
