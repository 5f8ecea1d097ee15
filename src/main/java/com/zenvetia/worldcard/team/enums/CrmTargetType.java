/*
 * Two Salesforce targets: a contact record or a lead record.
 */
package com.zenvetia.worldcard.team.enums;

/**
 * CRM record type a contact is exported to.
 */
public enum CrmTargetType {
    SALESFORCE_CONTACT,
    SALESFORCE_LEAD
}
