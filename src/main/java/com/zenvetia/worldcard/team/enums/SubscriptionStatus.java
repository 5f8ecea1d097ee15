/*
 * The subscription states, from NONE through the trial and subscription periods to BUYOUT and
 * LOCK.
 */
package com.zenvetia.worldcard.team.enums;

public enum SubscriptionStatus {
    NONE,
    TRIAL,
    TRIAL_LEFT_2_WEEK,
    OUT_OF_TRIAL,
    SUBSCRIPTION,
    SUBSCRIPTION_LEFT_2_WEEK,
    OUT_OF_SUBSCRIPTION,
    BUYOUT,
    LOCK
}
