/*
 * Five sort fields, from NAME to CREATE_TIME, that a contact list can use.
 */
package com.zenvetia.worldcard.team.enums;

/**
 * The contact field a user's contact lists are sorted by.
 */
public enum SortingOrder {
    NAME,
    COMPANY,
    JOB_TITLE,
    DEPARTMENT,
    CREATE_TIME
}
