/*
 * Carries a Salesforce token the client fetched itself, the CRM account name and the export mode
 * into the token update call.
 */
package com.zenvetia.worldcard.team.web.api.vo;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.zenvetia.worldcard.team.enums.CRMExportMode;

/**
 * A Salesforce token the client obtained itself (user-agent flow), the CRM account it belongs to,
 * and the export mode (JSON key "CRMExportMode"). The token is kept as the JSON object the
 * client sent.
 */
public class UpdateCRMTokenVo {

    /**
     * Typed Object so that Jackson keeps whatever JSON the client sent; a JSON object is bound to
     * a Map, not to a token class.
     */
    private Object salesforceUserAgentAuthToken;
    private String userCRMAccount;
    private CRMExportMode crmExportMode;

    public Object getSalesforceUserAgentAuthToken() {
        return salesforceUserAgentAuthToken;
    }

    public void setSalesforceUserAgentAuthToken(Object salesforceUserAgentAuthToken) {
        this.salesforceUserAgentAuthToken = salesforceUserAgentAuthToken;
    }

    public String getUserCRMAccount() {
        return userCRMAccount;
    }

    public void setUserCRMAccount(String userCRMAccount) {
        this.userCRMAccount = userCRMAccount;
    }

    /**
     * Annotating both the getter and the setter fixes the key to CRMExportMode when reading and
     * writing; without it Jackson would derive the key from the method name.
     */
    @JsonProperty("CRMExportMode")
    public CRMExportMode getCRMExportMode() {
        return crmExportMode;
    }

    @JsonProperty("CRMExportMode")
    public void setCRMExportMode(CRMExportMode crmExportMode) {
        this.crmExportMode = crmExportMode;
    }
}
