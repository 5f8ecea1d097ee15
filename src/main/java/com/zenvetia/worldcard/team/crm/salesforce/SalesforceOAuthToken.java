/*
 * Holds the Salesforce-specific fields of a token response on top of BasicToken, with a toString
 * that masks the access token.
 */
package com.zenvetia.worldcard.team.crm.salesforce;

import com.zenvetia.worldcard.team.crm.BasicToken;

/**
 * A Salesforce OAuth 2 token response (username-password or user-agent flow), filled and stored
 * with Gson under the response's own field names.
 */
public class SalesforceOAuthToken extends BasicToken {

    private String instance_url;
    private String id;
    private String token_type;
    private String issued_at;
    private String signature;

    /**
     * Prints access_token only as *** whenever it is set, and leaves signature out entirely.
     */
    @Override
    public String toString() {
        return "SalesforceOAuthToken{access_token=" + (access_token == null ? "null" : "***") + ", instance_url="
                + instance_url + ", id=" + id + ", token_type=" + token_type + ", issued_at=" + issued_at + "}";
    }
}
