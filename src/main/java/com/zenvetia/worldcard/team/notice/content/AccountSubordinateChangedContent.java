/*
 * Holds the operator and the added subordinate, each as a display name plus GUID, with no field
 * for the boss who receives it. Gson writes each private field under its own name, so the names
 * are the JSON keys.
 */
package com.zenvetia.worldcard.team.notice.content;

/**
 * Notice content for a boss: an operator gave it a new subordinate. Serialized to JSON with Gson.
 */
public class AccountSubordinateChangedContent {

    private String operatorName;
    private String operatorGuid;
    private String subordinateName;
    private String subordinateGuid;

    public AccountSubordinateChangedContent(String operatorName, String operatorGuid, String subordinateName, String subordinateGuid) {
        this.operatorName = operatorName;
        this.operatorGuid = operatorGuid;
        this.subordinateName = subordinateName;
        this.subordinateGuid = subordinateGuid;
    }
}
