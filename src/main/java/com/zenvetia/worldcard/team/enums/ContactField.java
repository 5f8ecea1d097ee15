/*
 * Five sortable fields, each matching a field held in Contactsimpleinfo.
 */
package com.zenvetia.worldcard.team.enums;

/**
 * Contact fields a page of contacts can be sorted by.
 */
public enum ContactField {
    NAME,
    COMPANY,
    JOB_TITLE,
    DEPARTMENT,
    CREATE_TIME
}
