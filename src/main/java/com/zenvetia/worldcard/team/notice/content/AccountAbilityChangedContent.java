/*
 * Holds the operator who made the change and the three new ability values for a notice. With no
 * getters, the data leaves only through Gson reading the fields directly, so each field name is a
 * JSON key and renaming one changes the notice format.
 */
package com.zenvetia.worldcard.team.notice.content;

/**
 * Notice content: an operator changed the export, print or secretary ability of an account
 * ("true"/"false", null when that ability did not change). Serialized to JSON with Gson.
 */
public class AccountAbilityChangedContent {

    private String operatorName;
    private String operatorGuid;
    private String newExportAbility;
    private String newPrintAbility;
    private String newSecretary;

    public AccountAbilityChangedContent(String operatorName, String operatorGuid, String newExportAbility,
            String newPrintAbility, String newSecretary) {
        this.operatorName = operatorName;
        this.operatorGuid = operatorGuid;
        this.newExportAbility = newExportAbility;
        this.newPrintAbility = newPrintAbility;
        this.newSecretary = newSecretary;
    }
}
