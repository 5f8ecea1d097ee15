/*
 * Four lock states; constant names are persisted, so renaming strands stored rows.
 */
package com.zenvetia.worldcard.team.enums;

/**
 * The lock an account is under, if any. Stored by constant name in Account.lockedissue.
 */
public enum AccountLockedIssue {
    NO_ISSUE,
    ACCOUNT_NOT_ACTIVE_EXPIRED,
    LOGIN_FAIL,
    SUBSCRIPTION_TEMPLATE_INVALIDATE
}
