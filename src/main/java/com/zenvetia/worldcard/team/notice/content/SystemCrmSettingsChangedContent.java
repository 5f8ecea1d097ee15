/*
 * Holds the operator and the new CRM configuration value as a string, exactly as it was passed in.
 * Gson writes the private fields by reflection, using each field name as the JSON key.
 */
package com.zenvetia.worldcard.team.notice.content;

/**
 * Notice content: an operator changed the company's CRM setting. Serialized to JSON with Gson.
 */
public class SystemCrmSettingsChangedContent {

    private String operatorName;
    private String operatorGuid;
    private String newCrmConfigValue;

    public SystemCrmSettingsChangedContent(String operatorName, String operatorGuid, String newCrmConfigValue) {
        this.operatorName = operatorName;
        this.operatorGuid = operatorGuid;
        this.newCrmConfigValue = newCrmConfigValue;
    }
}
