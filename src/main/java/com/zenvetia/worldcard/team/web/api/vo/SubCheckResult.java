/*
 * Read-only holder filled by Gson through its field. issueStatus stays null when the reply lacks
 * it, or when the value names a constant the enum does not have, under Gson's default enum
 * handling.
 */
package com.zenvetia.worldcard.team.web.api.vo;

import com.zenvetia.worldcard.team.enums.IssueStatus;

/**
 * Result of the subscription server's check of this database: OK, WARNING (the service id is
 * used elsewhere too) or LOCKED.
 */
public class SubCheckResult {

    private IssueStatus issueStatus;

    public IssueStatus getIssueStatus() {
        return issueStatus;
    }

    @Override
    public String toString() {
        return "SubCheckResult{issueStatus=" + issueStatus + "}";
    }
}
