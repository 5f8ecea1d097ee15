/*
 * A single constant, BUSINESS, used as the contact field type.
 */
package com.zenvetia.worldcard.team.enums;

public enum ContactFieldType {
    BUSINESS
}
