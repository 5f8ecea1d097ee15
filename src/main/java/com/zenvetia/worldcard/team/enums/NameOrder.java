/*
 * Two constants, one for each possible name order.
 */
package com.zenvetia.worldcard.team.enums;

/**
 * Whether a name is shown with the last name or the first name first.
 */
public enum NameOrder {
    LAST_NAME_FIRST,
    FIRST_NAME_FIRST
}
