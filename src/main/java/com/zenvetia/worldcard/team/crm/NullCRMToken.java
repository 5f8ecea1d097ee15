/*
 * Starts with a null access token, and callers recognise it with instanceof rather than by reading
 * the field.
 */
package com.zenvetia.worldcard.team.crm;

/**
 * Stands for "no usable CRM token stored" (null object).
 */
public class NullCRMToken extends BasicToken {

    @Override
    public String toString() {
        return "NullCRMToken";
    }
}
