/*
 * Names four limits: category layer depth, and contact counts in private, in public and in the
 * server.
 */
package com.zenvetia.worldcard.team.enums;

/**
 * Bound by name from request parameters.
 */
public enum SystemProperty {
    MAX_CATEGORY_LAYER_COUNT,
    MAX_CONTACT_COUNT_IN_PRIVATE,
    MAX_CONTACT_COUNT_IN_PUBLIC,
    MAX_CONTACT_COUNT_IN_SERVER
}
