/*
 * Stored by name in Customfield.customfieldcategory, so renaming breaks stored rows.
 */
package com.zenvetia.worldcard.team.enums;

/**
 * Bound by name from request parameters.
 */
public enum CustomFieldCategory {
    CONTACT,
    TASK,
    ACTIVITY
}
