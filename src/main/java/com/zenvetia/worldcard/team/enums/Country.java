/*
 * Adding a constant adds its name, verbatim, as text sent out.
 */
package com.zenvetia.worldcard.team.enums;

/**
 * Sent to the subscription server by constant name (toString), mixed case as written.
 */
public enum Country {
    Taiwan
}
