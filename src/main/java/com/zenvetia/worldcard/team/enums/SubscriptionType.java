/*
 * Only two kinds of period exist: TRIAL and SUBSCRIPTION.
 */
package com.zenvetia.worldcard.team.enums;

/**
 * Type of a subscription period as sent by the subscription server.
 */
public enum SubscriptionType {
    TRIAL,
    SUBSCRIPTION
}
