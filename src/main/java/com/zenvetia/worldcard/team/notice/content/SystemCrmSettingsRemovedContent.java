/*
 * Holds the operator and, in oldCrm, the removed setting as a string, exactly as passed in. Gson
 * writes each private field under its name as a JSON key.
 */
package com.zenvetia.worldcard.team.notice.content;

/**
 * Notice content: an operator removed the company's CRM setting. Serialized to JSON with Gson.
 */
public class SystemCrmSettingsRemovedContent {

    private String operatorName;
    private String operatorGuid;
    private String oldCrm;

    public SystemCrmSettingsRemovedContent(String operatorName, String operatorGuid, String oldCrm) {
        this.operatorName = operatorName;
        this.operatorGuid = operatorGuid;
        this.oldCrm = oldCrm;
    }
}
