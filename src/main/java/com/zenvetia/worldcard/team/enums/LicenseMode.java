/*
 * Three license modes; valueOf throws on unknown stored text.
 */
package com.zenvetia.worldcard.team.enums;

/**
 * Stored by constant name (toString) in SUBSCRIBE_LICENSE_MODE and read back with valueOf.
 */
public enum LicenseMode {
    NONE,
    SUBSCRIPTION,
    BUYOUT
}
