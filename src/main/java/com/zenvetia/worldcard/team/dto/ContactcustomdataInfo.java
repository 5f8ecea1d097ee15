/*
 * Carries one custom-field value of a contact between the API and the Contactcustomdata entity.
 * The entity constructor copies a stored row out for reading, and newContactcustomdata goes the
 * other way, building a fresh row for saving.
 */
package com.zenvetia.worldcard.team.dto;

import com.zenvetia.worldcard.team.Utils.UUIDGenerator;
import com.zenvetia.worldcard.team.entity.Contactcustomdata;
import com.zenvetia.worldcard.team.enums.CustomFieldContactAttribute;

/**
 * A contact's value for one custom field: the field's guid, its type and the value as text (for a
 * PICKLIST, the guid of the chosen item).
 */
public class ContactcustomdataInfo {

    private String guid;
    private String customfieldSettingGuid;
    private CustomFieldContactAttribute fieldType;
    private String textValue;

    /**
     * The no-argument constructor leaves every field null, and there are no setters.
     */
    public ContactcustomdataInfo() {
    }

    /**
     * Copies all four columns, including the stored row's own guid.
     */
    public ContactcustomdataInfo(Contactcustomdata data) {
        this.guid = data.getGuid();
        this.customfieldSettingGuid = data.getFieldsettingguid();
        this.fieldType = data.getFieldtype();
        this.textValue = data.getTextvalue();
    }

    /**
     * A new row with these values and a new guid; the caller sets the contact.
     */
    public Contactcustomdata newContactcustomdata() {
        Contactcustomdata data = new Contactcustomdata();
        // The guid held in this object is ignored here: every call yields a row with a new random
        // guid, so two calls give two distinct rows.
        data.setGuid(UUIDGenerator.getRandomUUID());
        data.setFieldsettingguid(customfieldSettingGuid);
        data.setFieldtype(fieldType);
        data.setTextvalue(textValue);
        return data;
    }

    public String getGuid() {
        return guid;
    }

    public String getCustomfieldSettingGuid() {
        return customfieldSettingGuid;
    }

    public CustomFieldContactAttribute getFieldType() {
        return fieldType;
    }

    public String getTextValue() {
        return textValue;
    }
}
