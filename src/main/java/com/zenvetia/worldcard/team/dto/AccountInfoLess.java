/*
 * Read-only summary of an account, built either from an Account entity or from seven separate
 * values. Both paths go through the seven-argument constructor, so the null handling of
 * lockedIssue applies to either.
 */
package com.zenvetia.worldcard.team.dto;

import com.zenvetia.worldcard.team.entity.Account;
import com.zenvetia.worldcard.team.enums.AccountLockedIssue;
import com.zenvetia.worldcard.team.enums.AccountSubscriptionStatus;
import com.zenvetia.worldcard.team.enums.AccountType;
import com.zenvetia.worldcard.team.enums.UserStatus;

/**
 * The brief form of an account shown to other users (boss, subordinates, colleagues, accounts a
 * contact is shared with).
 */
public class AccountInfoLess {

    private String guid;
    private String email;
    private String name;
    private UserStatus status;
    private AccountType accountType;
    private AccountSubscriptionStatus accountSubscriptionStatus;
    private AccountLockedIssue lockedIssue;

    /**
     * account must be non-null. Its display name becomes name and its lock issue becomes
     * lockedIssue; for example, an entity with no lock issue gives NO_ISSUE.
     */
    public AccountInfoLess(Account account) {
        this(account.getGuid(), account.getEmail(), account.getDisplayName(), account.getStatus(), account.getAccounttype(),
                account.getAccountSubscriptionStatus(), account.getLockIssue());
    }

    /**
     * All arguments other than lockedIssue are stored as given, nulls included.
     */
    public AccountInfoLess(String guid, String email, String name, UserStatus status, AccountType accountType,
            AccountSubscriptionStatus accountSubscriptionStatus, AccountLockedIssue lockedIssue) {
        this.guid = guid;
        this.email = email;
        this.name = name;
        this.status = status;
        this.accountType = accountType;
        this.accountSubscriptionStatus = accountSubscriptionStatus;
        // Null maps to NO_ISSUE so getLockedIssue() never returns null, the same as in
        // AccountInfo.
        this.lockedIssue = (lockedIssue == null) ? AccountLockedIssue.NO_ISSUE : lockedIssue;
    }

    public String getGuid() {
        return guid;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public UserStatus getStatus() {
        return status;
    }

    public AccountType getAccountType() {
        return accountType;
    }

    public AccountSubscriptionStatus getAccountSubscriptionStatus() {
        return accountSubscriptionStatus;
    }

    public AccountLockedIssue getLockedIssue() {
        return lockedIssue;
    }
}
