package com.zenvetia.worldcard.team.crm;

import com.zenvetia.worldcard.team.crm.salesforce.SalesForceOAuthTokenType;
import com.zenvetia.worldcard.team.dto.CRMSettingsDto;

/**
 * Signs a user in to and out of a CRM system and checks CRM access tokens. Failures to reach or
 * use the CRM are unchecked CRMOperationExceptions.
 */
public interface CRMAuthenticationManager {

    /**
     * Logs in with the user's CRM account, password and secret token.
     */
    public BasicToken loginCRM(CRMSettingsDto crmSettings);

    /**
     * True when the CRM accepts the token, false when it refuses it.
     */
    public boolean testAccessToken(BasicToken token, SalesForceOAuthTokenType tokenType);

    /**
     * testAccessToken on a token given as JSON (as a client sends it, or as stored).
     */
    public boolean testAccessTokenByJsonString(String tokenJson, SalesForceOAuthTokenType tokenType);

    /**
     * The token stored as JSON; a NullCRMToken when there is none or it holds no access token.
     */
    public BasicToken getAccessToken(String tokenJson, SalesForceOAuthTokenType tokenType);

    /**
     * Revokes the access token.
     */
    public void logoutCRM(String accessToken);
}
