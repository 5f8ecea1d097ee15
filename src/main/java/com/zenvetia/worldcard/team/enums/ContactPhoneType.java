/*
 * Phone kinds: main, business telephone and business fax.
 */
package com.zenvetia.worldcard.team.enums;

public enum ContactPhoneType {
    MAIN,
    BUSINESS_TEL,
    BUSINESS_FAX
}
