/*
 * Stored by name in Loginfailedlinfo.failuretype, which keeps the two tallies separate.
 */
package com.zenvetia.worldcard.team.enums;

/**
 * What a counted failure was: a login or a forget-password request.
 */
public enum FailureType {
    LOGIN,
    FORGET_PASSWORD
}
