/*
 * There are two roles, and renaming one breaks both the stored roles and the authority checks that
 * use it.
 */
package com.zenvetia.worldcard.team.enums;

/**
 * Stored by constant name in Account.role; the name is also the granted authority (hasAuthority('ADMIN')).
 * values() is listed in declaration order.
 */
public enum UserRole {
    ADMIN,
    NORMAL_USER
}
