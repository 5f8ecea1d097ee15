/*
 * Holds only the access token. NullCRMToken and the Salesforce token type extend it, and
 * SalesForceAuthenticationManager returns it from login and from parsing.
 */
package com.zenvetia.worldcard.team.crm;

/**
 * A CRM access token as stored for a user (Gson field names follow the OAuth response).
 */
public class BasicToken {

    protected String access_token;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    /**
     * Logged by the callers; the token itself is left out.
     */
    @Override
    public String toString() {
        // A null token prints as null; any other value, the empty one included, prints as ***.
        return getClass().getSimpleName() + "{access_token=" + (access_token == null ? "null" : "***") + "}";
    }
}
