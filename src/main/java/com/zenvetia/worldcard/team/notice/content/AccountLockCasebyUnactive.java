/*
 * Carries the locked account's guid and display name and the number of days since it was created.
 * Gson writes the field names as keys and daysSinceCreation as a number.
 */
package com.zenvetia.worldcard.team.notice.content;

/**
 * Notice content for the admins: an account was locked because it stayed unactivated too long. Serialized to JSON with Gson.
 */
public class AccountLockCasebyUnactive {

    private String accountGuid;
    private String accountDisplayName;
    private long daysSinceCreation;

    public AccountLockCasebyUnactive(String accountGuid, String accountDisplayName, long daysSinceCreation) {
        this.accountGuid = accountGuid;
        this.accountDisplayName = accountDisplayName;
        this.daysSinceCreation = daysSinceCreation;
    }
}
