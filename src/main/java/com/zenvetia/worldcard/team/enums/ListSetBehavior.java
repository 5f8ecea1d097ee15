/*
 * Four ways to apply a list: replace, add, remove, remove all.
 */
package com.zenvetia.worldcard.team.enums;

/**
 * How a given list is applied to an existing one.
 */
public enum ListSetBehavior {
    OVERWRITE,
    ADD,
    REMOVE,
    REMOVE_ALL
}
