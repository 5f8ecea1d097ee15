/*
 * Stored by name in Customfield; PICKLIST choices live in PicklistContent rows.
 */
package com.zenvetia.worldcard.team.enums;

/**
 * Value type of a custom field.
 */
public enum CustomFieldContactAttribute {
    TEXT,
    EMAIL,
    URL,
    PICKLIST,
    NUMBER,
    FLOAT,
    DATE,
    DATE_TIME
}
