/*
 * Only BUSINESS; Contacturl stores this name as text, so renaming breaks rows.
 */
package com.zenvetia.worldcard.team.enums;

public enum ContactUrlType {
    BUSINESS
}
