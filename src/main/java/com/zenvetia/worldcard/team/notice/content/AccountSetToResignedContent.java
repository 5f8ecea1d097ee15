/*
 * Names both sides of the event, the operator and the resigned account, each by display name and
 * GUID. Gson writes each field name as a JSON key and, by default, leaves out null fields.
 */
package com.zenvetia.worldcard.team.notice.content;

/**
 * Notice content: an operator set an account to resigned. Serialized to JSON with Gson.
 */
public class AccountSetToResignedContent {

    private String operatorName;
    private String operatorGuid;
    private String accountName;
    private String accountGuid;

    public AccountSetToResignedContent(String operatorName, String operatorGuid, String accountName, String accountGuid) {
        this.operatorName = operatorName;
        this.operatorGuid = operatorGuid;
        this.accountName = accountName;
        this.accountGuid = accountGuid;
    }
}
