/*
 * There are four account states, stored by name. Reordering them is harmless, but renaming one
 * breaks existing rows and SpEL rules.
 */
package com.zenvetia.worldcard.team.enums;

/**
 * Stored by constant name in Account.status. SpEL rules refer to this class by its full name, so
 * package and name must stay as they are.
 */
public enum UserStatus {
    ACTIVE,
    INACTIVE,
    RESIGNED,
    DELETED
}
