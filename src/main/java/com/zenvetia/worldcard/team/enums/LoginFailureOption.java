/*
 * Two responses to repeated login failures: delay further logins or lock the account.
 */
package com.zenvetia.worldcard.team.enums;

/**
 * Stored by constant name (toString) in the company setting LOGIN_FAILURE_OPTION and read back with
 * valueOf.
 */
public enum LoginFailureOption {
    DELAY_LOGIN,
    AUTO_LOCK_ACCOUNT
}
