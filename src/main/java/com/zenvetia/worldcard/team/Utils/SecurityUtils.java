/*
 * Reads the Authentication that Spring Security holds for the current request: its principal is
 * returned as the logged-in AccountInfo, and its details as the TokenInfo that
 * TokenAuthenticationFilter stored there. The other static checks hold no state and can be called
 * in any order. Each takes one status value of an account and tells whether it counts as usable,
 * subscribed or unlocked.
 */
package com.zenvetia.worldcard.team.Utils;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

import com.zenvetia.worldcard.team.auth.TokenInfo;
import com.zenvetia.worldcard.team.dto.AccountInfo;
import com.zenvetia.worldcard.team.enums.AccountLockedIssue;
import com.zenvetia.worldcard.team.enums.AccountSubscriptionStatus;
import com.zenvetia.worldcard.team.enums.UserStatus;

/**
 * The logged-in account and token from the Spring Security context, and the rules that decide
 * whether an account may be used.
 */
public class SecurityUtils {

    /**
     * The principal of the current authentication, or null when nobody is logged in.
     */
    public static AccountInfo getCurrentLoginUser() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // instanceof is false for null, so an absent principal or one of another type gives null
        // rather than a ClassCastException.
        if (authentication == null || !(authentication.getPrincipal() instanceof AccountInfo)) {
            return null;
        }
        return (AccountInfo) authentication.getPrincipal();
    }

    /**
     * The token of the current authentication (its details), or null when nobody is logged in.
     */
    public static TokenInfo getCurrentLoginUserToken() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // The details are checked the same way, so an authentication set by other code without a
        // TokenInfo also gives null.
        if (authentication == null || !(authentication.getDetails() instanceof TokenInfo)) {
            return null;
        }
        return (TokenInfo) authentication.getDetails();
    }

    /**
     * An account in use: ACTIVE, or INACTIVE (created but its first password not changed yet).
     * RESIGNED and DELETED accounts are not.
     */
    public static boolean validUser(UserStatus status) {
        return UserStatus.ACTIVE.equals(status) || UserStatus.INACTIVE.equals(status);
    }

    /**
     * Only IN_SUBSCRIPTION passes. equals is called on the constant, so a null status gives false
     * instead of throwing.
     */
    public static boolean validSubscribUser(AccountSubscriptionStatus status) {
        return AccountSubscriptionStatus.IN_SUBSCRIPTION.equals(status);
    }

    /**
     * Not locked: no lock issue recorded, or NO_ISSUE.
     */
    public static boolean validLock(AccountLockedIssue issue) {
        // Unlike the other checks, a null issue passes here, because it counts as unlocked.
        return issue == null || AccountLockedIssue.NO_ISSUE.equals(issue);
    }
}
