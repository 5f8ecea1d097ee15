/*
 * SALESFORCE is the only CRM that can be stored as SYSTEM_CRM.
 */
package com.zenvetia.worldcard.team.enums;

/**
 * Stored by constant name (toString) in the company setting SYSTEM_CRM.
 */
public enum SupportCRM {
    SALESFORCE
}
