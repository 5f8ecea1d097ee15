/*
 * Six lock reasons; names are persisted, so renaming one strands stored rows.
 */
package com.zenvetia.worldcard.team.enums;

/**
 * Why an account was locked. Stored by constant name in Account.lockcase.
 */
public enum AccountLockCase {
    NO,
    UNACTIVE_EXPIRED,
    CHANGE_BY_ADMIN,
    PASSWORD_FAILURE,
    SUBSCRIPTION_EXPIRED,
    SUBSCRIPTION_REDUCE
}
