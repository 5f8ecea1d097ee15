/*
 * The states are declared in the order a token passes through them as time goes on.
 */
package com.zenvetia.worldcard.team.enums;

/**
 * A token is VALID until its expired time, then EXPIRED (it can still be refreshed) until its
 * invalid time, then INVALID.
 */
public enum TokenStatus {
    VALID,
    EXPIRED,
    INVALID
}
