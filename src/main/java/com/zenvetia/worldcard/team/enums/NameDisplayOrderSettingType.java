/*
 * The constant order differs from the column order in Contactsimpleinfo, so map between them by
 * name, never by ordinal.
 */
package com.zenvetia.worldcard.team.enums;

/**
 * Which full-name form a user sees: the order of Eastern names and of Western names, matching the
 * four full-name columns of Contactsimpleinfo.
 */
public enum NameDisplayOrderSettingType {
    EAST_LAST_WEST_FIRST,
    EAST_FIRST_WEST_LAST,
    EAST_FIRST_WEST_FIRST,
    EAST_LAST_WEST_LAST
}
