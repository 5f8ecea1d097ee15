/*
 * Three kinds of client change to a contact: add, delete, modify.
 */
package com.zenvetia.worldcard.team.enums;

/**
 * What a client did to a contact since the last sync.
 */
public enum ActionType {
    AT_ADD,
    AT_DEL,
    AT_MODIFY
}
