/*
 * There are two share rules, and renaming a constant makes SHARE_RULE values already stored fail
 * in valueOf.
 */
package com.zenvetia.worldcard.team.enums;

/**
 * Stored by constant name (toString) in the company setting SHARE_RULE and read back with valueOf.
 * ALL shares everything; BY_SETTING follows permissions and share settings.
 */
public enum ShareRule {
    ALL,
    BY_SETTING
}
