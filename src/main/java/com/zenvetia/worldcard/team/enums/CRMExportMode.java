/*
 * Three export modes: two automatic targets or manual export only.
 */
package com.zenvetia.worldcard.team.enums;

/**
 * How a user's contacts go to the CRM. Bound by name from request parameters.
 */
public enum CRMExportMode {
    AUTO_EXPORT_OPPORTUNITY,
    AUTO_EXPORT_CONTACT,
    MANUAL_EXPORT
}
