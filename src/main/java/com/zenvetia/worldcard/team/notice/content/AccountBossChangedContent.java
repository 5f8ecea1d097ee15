/*
 * Pairs the operator with the new boss, each by name and guid. With no getters, Gson writes the
 * field names as the JSON keys, so renaming a field changes the notice format.
 */
package com.zenvetia.worldcard.team.notice.content;

/**
 * Notice content: an operator gave an account a new boss. Serialized to JSON with Gson.
 */
public class AccountBossChangedContent {

    private String operatorName;
    private String operatorGuid;
    private String bossName;
    private String bossGuid;

    public AccountBossChangedContent(String operatorName, String operatorGuid, String bossName, String bossGuid) {
        this.operatorName = operatorName;
        this.operatorGuid = operatorGuid;
        this.bossName = bossName;
        this.bossGuid = bossGuid;
    }
}
