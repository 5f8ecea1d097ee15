/*
 * Four comparison outcomes, from a missing contact to identical copies.
 */
package com.zenvetia.worldcard.team.enums;

/**
 * How a client's copy of a contact compares with the server's.
 */
public enum ContactStatus {
    CONTACT_NO_EXIST,
    SERVER_IS_NEWER,
    CLIENT_IS_NEWER,
    SAME_WITH_SERVER
}
