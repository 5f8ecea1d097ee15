/*
 * The new rule is carried as a plain string, not a typed value, next to the operator's name and
 * GUID. Gson emits each private field under its own name.
 */
package com.zenvetia.worldcard.team.notice.content;

/**
 * Notice content: an operator changed the company's global share rule. Serialized to JSON with Gson.
 */
public class GlobalShareRuleChangeContent {

    private String operatorName;
    private String operatorGuid;
    private String shareRule;

    public GlobalShareRuleChangeContent(String operatorName, String operatorGuid, String shareRule) {
        this.operatorName = operatorName;
        this.operatorGuid = operatorGuid;
        this.shareRule = shareRule;
    }
}
