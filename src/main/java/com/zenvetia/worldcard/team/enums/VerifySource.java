/*
 * A check comes either from a login or from an API call.
 */
package com.zenvetia.worldcard.team.enums;

/**
 * Where an account security check comes from.
 */
public enum VerifySource {
    LOGIN,
    API
}
