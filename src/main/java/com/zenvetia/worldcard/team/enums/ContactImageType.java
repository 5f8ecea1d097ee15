/*
 * Three image kinds of a contact: front, rear and logo.
 */
package com.zenvetia.worldcard.team.enums;

public enum ContactImageType {
    FRONT,
    REAR,
    LOGO
}
