/*
 * Two account sources: local accounts or accounts from AD.
 */
package com.zenvetia.worldcard.team.enums;

/**
 * Stored by constant name in Account.accounttype. SpEL rules refer to this class by its full name,
 * so package and name must stay as they are.
 */
public enum AccountType {
    LOCAL,
    AD
}
