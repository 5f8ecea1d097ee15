/*
 * There is a single constant, CONTACT, so contacts are the only shareable item.
 */
package com.zenvetia.worldcard.team.enums;

/**
 * What a user shares with a share target.
 */
public enum ShareItem {
    CONTACT
}
