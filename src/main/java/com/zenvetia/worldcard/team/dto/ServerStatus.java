/*
 * Collects a server's licence state for the login response as a mutable bean. It starts empty,
 * each part is set through its own setter, and the result can then be attached to LoginInfo
 * through setServerStatus.
 */
package com.zenvetia.worldcard.team.dto;

import com.zenvetia.worldcard.team.enums.AccountSubscriptionStatus;
import com.zenvetia.worldcard.team.enums.IssueStatus;
import com.zenvetia.worldcard.team.enums.SubscriptionStatus;

import org.joda.time.DateTime;

/**
 * The server's licence state as seen by one account at login: the subscription status (null until
 * it is worked out), the subscription check's issue status, when the current period ends, the
 * account's own subscription status, and whether the server is read-only.
 */
public class ServerStatus {

    private SubscriptionStatus subscriptionStatus;
    /**
     * Written through setIssueStatuss; a caller looking for a setter under the usual name must use
     * that one.
     */
    private IssueStatus issueStatus;
    /**
     * A Joda DateTime set independently of subscriptionStatus; nothing here checks that the two
     * agree.
     */
    private DateTime expiredDate;
    private AccountSubscriptionStatus accountSubscriptionStatus;
    /**
     * Primitive, so a status that never calls setIsReadOnly reports the server as not read-only;
     * it is read through getIsReadOnly.
     */
    private boolean isReadOnly;

    public ServerStatus() {
    }

    public SubscriptionStatus getSubscriptionStatus() {
        return subscriptionStatus;
    }

    public void setSubscriptionStatus(SubscriptionStatus subscriptionStatus) {
        this.subscriptionStatus = subscriptionStatus;
    }

    public IssueStatus getIssueStatus() {
        return issueStatus;
    }

    public void setIssueStatuss(IssueStatus issueStatus) {
        this.issueStatus = issueStatus;
    }

    public DateTime getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(DateTime expiredDate) {
        this.expiredDate = expiredDate;
    }

    public AccountSubscriptionStatus getAccountSubscriptionStatus() {
        return accountSubscriptionStatus;
    }

    public void setAccountSubscriptionStatus(AccountSubscriptionStatus accountSubscriptionStatus) {
        this.accountSubscriptionStatus = accountSubscriptionStatus;
    }

    public boolean getIsReadOnly() {
        return isReadOnly;
    }

    public void setIsReadOnly(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
    }

    @Override
    public String toString() {
        // Prints every field, with enums by their constant names and nulls as the text null.
        return "ServerStatus [subscriptionStatus=" + subscriptionStatus + ", issueStatus=" + issueStatus + ", expiredDate=" + expiredDate
                + ", accountSubscriptionStatus=" + accountSubscriptionStatus + ", isReadOnly=" + isReadOnly + "]";
    }
}
