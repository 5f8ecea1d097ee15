/*
 * Plain value holder with no getters: Gson reads the private fields by reflection, so each field
 * name becomes a JSON key and renaming a field changes the JSON written.
 */
package com.zenvetia.worldcard.team.notice.content;

import com.zenvetia.worldcard.team.enums.UserRole;

/**
 * Notice content: an operator changed the role of an account. Serialized to JSON with Gson.
 */
public class AccountRoleChangedContent {

    private String operatorName;
    private String operatorGuid;
    private UserRole newRole;

    public AccountRoleChangedContent(String operatorName, String operatorGuid, UserRole newRole) {
        this.operatorName = operatorName;
        this.operatorGuid = operatorGuid;
        this.newRole = newRole;
    }
}
