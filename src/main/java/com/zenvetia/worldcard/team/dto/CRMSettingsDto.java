/*
 * Mutable request body, filled through the no-argument constructor and the setters. The two
 * NotBlank fields are checked only when the body is validated. The secret token and the export
 * mode carry no constraint, so either may stay null.
 */
package com.zenvetia.worldcard.team.dto;

import com.zenvetia.worldcard.team.enums.CRMExportMode;

import org.hibernate.validator.constraints.NotBlank;

/**
 * A user's CRM (Salesforce) settings: the CRM account, its password and secret token for the
 * username-password OAuth login, and the export mode. Body of /set_CRM_settings, which needs the
 * account and the password; the user-agent flow stores the account and export mode only.
 */
public class CRMSettingsDto {

    @NotBlank
    private String userCRMAccount;
    @NotBlank
    private String userCRMPassword;
    /**
     * Not constrained, so it may be null or blank when it reaches the login.
     */
    private String userCRMSecretToken;
    /**
     * Stays null when the client leaves it out; no default is applied here.
     */
    private CRMExportMode userCRMExportMode;

    public CRMSettingsDto() {
    }

    public String getUserCRMAccount() {
        return userCRMAccount;
    }

    public void setUserCRMAccount(String userCRMAccount) {
        this.userCRMAccount = userCRMAccount;
    }

    public String getUserCRMPassword() {
        return userCRMPassword;
    }

    public void setUserCRMPassword(String userCRMPassword) {
        this.userCRMPassword = userCRMPassword;
    }

    public String getUserCRMSecretToken() {
        return userCRMSecretToken;
    }

    public void setUserCRMSecretToken(String userCRMSecretToken) {
        this.userCRMSecretToken = userCRMSecretToken;
    }

    public CRMExportMode getUserCRMExportMode() {
        return userCRMExportMode;
    }

    public void setUserCRMExportMode(CRMExportMode userCRMExportMode) {
        this.userCRMExportMode = userCRMExportMode;
    }
}
