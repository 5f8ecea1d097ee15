/*
 * Maps one contactcustomdata row, the value a contact holds for one custom field. The field
 * setting is referenced by guid string and not by a JPA relation. The value is one text column
 * whose meaning depends on fieldtype. The entity keeps Object identity because it has no equals or
 * hashCode, so unlike the contact's value children, duplicates are not collapsed.
 */
package com.zenvetia.worldcard.team.entity;

import com.zenvetia.worldcard.team.enums.CustomFieldContactAttribute;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

/**
 * The persistent class for the contactcustomdata database table: the value of one custom field
 * for a contact.
 */
@Entity
public class Contactcustomdata implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Assigned by the caller; there is no generator, so a new row needs setGuid before persist.
     */
    @Id
    private String guid;

    // Owning side of Contact.contactcustomdata.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "contact_guid")
    private Contact contact;

    // The guid of the Customfield setting, kept as a plain string.
    private String fieldsettingguid;

    /**
     * Stored by constant name; it tells readers how to interpret textvalue, for example as a
     * picklist content guid rather than free text.
     */
    @Enumerated(EnumType.STRING)
    private CustomFieldContactAttribute fieldtype;

    // For a PICKLIST field, the guid of the chosen PicklistContent.
    private String textvalue;

    public String getGuid() {
        return this.guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public String getFieldsettingguid() {
        return this.fieldsettingguid;
    }

    public void setFieldsettingguid(String fieldsettingguid) {
        this.fieldsettingguid = fieldsettingguid;
    }

    public CustomFieldContactAttribute getFieldtype() {
        return this.fieldtype;
    }

    public void setFieldtype(CustomFieldContactAttribute fieldtype) {
        this.fieldtype = fieldtype;
    }

    public String getTextvalue() {
        return this.textvalue;
    }

    public void setTextvalue(String textvalue) {
        this.textvalue = textvalue;
    }
}
