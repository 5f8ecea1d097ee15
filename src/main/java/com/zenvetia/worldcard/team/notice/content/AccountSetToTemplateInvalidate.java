/*
 * Carries the same operator and account name-and-GUID pairs as the resigned-account content, but
 * as a separate type. Gson writes each private field under its own name, so these four names are
 * the JSON keys.
 */
package com.zenvetia.worldcard.team.notice.content;

/**
 * Notice content: an account became a template-invalidated account (operator empty when the
 * system did it). Serialized to JSON with Gson.
 */
public class AccountSetToTemplateInvalidate {

    private String operatorName;
    private String operatorGuid;
    private String accountName;
    private String accountGuid;

    public AccountSetToTemplateInvalidate(String operatorName, String operatorGuid, String accountName, String accountGuid) {
        this.operatorName = operatorName;
        this.operatorGuid = operatorGuid;
        this.accountName = accountName;
        this.accountGuid = accountGuid;
    }
}
