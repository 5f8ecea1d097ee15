/*
 * The server-side actions (ADD, UPDATE and DEL_SERVER) sit beside the client-side ones, plus
 * DO_NOTHING and UNCHECK.
 */
package com.zenvetia.worldcard.team.enums;

/**
 * What a sync tells the client or the server to do with a contact.
 */
public enum UpdateAction {
    DO_NOTHING,
    UNCHECK,
    ADD_SERVER,
    UPDATE_SERVER,
    DEL_SERVER,
    UPDATE_CLIENT,
    ADD_OR_UPDATE_CLIENT,
    DEL_CLIENT
}
