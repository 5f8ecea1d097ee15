/*
 * Defines one custom field a company adds to its records: a name, the record kind it applies to,
 * its value type and its position. The company is held as a plain company_guid string rather than
 * a relation, so no join, cascade or foreign key is declared here. The unique constraint lists
 * physical column names, which come from the field names. Renaming customfieldname or company_guid
 * therefore breaks the constraint definition.
 */
package com.zenvetia.worldcard.team.entity;

import com.zenvetia.worldcard.team.enums.CustomFieldCategory;
import com.zenvetia.worldcard.team.enums.CustomFieldContactAttribute;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * The persistent class for the customfield database table: a custom field of a company. The name
 * is unique per company under the constraint name that AdminUserSettingController looks for.
 */
@Entity
@Table(uniqueConstraints = @UniqueConstraint(name = "customfieldname_unique_constraint", columnNames = { "customfieldname", "company_guid" }))
public class Customfield implements Serializable {

    private static final long serialVersionUID = 1L;

    // Assigned by the caller; no generator is declared.
    @Id
    private String guid;

    // The database rejects a duplicate name for the same company at flush or commit, not this
    // setter. The same name under another company is allowed.
    private String customfieldname;

    @Enumerated(EnumType.STRING)
    private CustomFieldCategory customfieldcategory;

    // For PICKLIST, the allowed values are PicklistContent rows that point back to this field.
    @Enumerated(EnumType.STRING)
    private CustomFieldContactAttribute customfieldcontactattribute;

    // An Integer, so it may be null when no position is set.
    private Integer fieldorder;
    private String company_guid;

    public String getGuid() {
        return this.guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getCustomfieldname() {
        return this.customfieldname;
    }

    public void setCustomfieldname(String customfieldname) {
        this.customfieldname = customfieldname;
    }

    public CustomFieldCategory getCustomfieldcategory() {
        return this.customfieldcategory;
    }

    public void setCustomfieldcategory(CustomFieldCategory customfieldcategory) {
        this.customfieldcategory = customfieldcategory;
    }

    public CustomFieldContactAttribute getCustomfieldcontactattribute() {
        return this.customfieldcontactattribute;
    }

    public void setCustomfieldcontactattribute(CustomFieldContactAttribute customfieldcontactattribute) {
        this.customfieldcontactattribute = customfieldcontactattribute;
    }

    public Integer getFieldorder() {
        return this.fieldorder;
    }

    public void setFieldorder(Integer fieldorder) {
        this.fieldorder = fieldorder;
    }

    public String getCompanyGuid() {
        return this.company_guid;
    }

    public void setCompanyGuid(String companyGuid) {
        this.company_guid = companyGuid;
    }
}
