/*
 * The ways a subscriber can be created. The names are sent unchanged, so renaming a constant
 * changes what the subscription server receives.
 */
package com.zenvetia.worldcard.team.enums;

/**
 * Sent to the subscription server by constant name, spelled as written.
 */
public enum SubscriberCreateType {
    SUBSCRIPTION_BY_SERIAL,
    ILLEGAL_DUPCATE,
    REGISTER_TRANSER,
    SUBSCRIPTION_CLOUD_BY_WEB,
    SUBSCRIPTION_CLOUD_BY_SERIAL,
    SUBSCRIPTION_DEMO,
    SUBSCRIPTION_AUTO_TRIAL_NEW,
    SUBSCRIPTION_TRIAL_NEW
}
