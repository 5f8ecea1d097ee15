/*
 * Names the two Salesforce flows a user's token can come from.
 */
package com.zenvetia.worldcard.team.crm.salesforce;

/**
 * How a user's Salesforce token was obtained.
 */
public enum SalesForceOAuthTokenType {
    USER_AGENT,
    USERNAME_PASSWORD
}
