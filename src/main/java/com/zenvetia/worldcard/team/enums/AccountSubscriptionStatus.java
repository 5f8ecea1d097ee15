/*
 * Two states; renaming a constant changes stored text and accepted parameters.
 */
package com.zenvetia.worldcard.team.enums;

/**
 * Stored by constant name in Account.accountsubscriptionstatus and bound by name from request
 * parameters.
 */
public enum AccountSubscriptionStatus {
    IN_SUBSCRIPTION,
    TEMPLATE_INVALIDATE
}
