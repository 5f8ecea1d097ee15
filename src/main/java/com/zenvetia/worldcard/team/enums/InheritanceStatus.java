/*
 * Two inheritance states; a null field is the third, uninherited case.
 */
package com.zenvetia.worldcard.team.enums;

/**
 * Stored by constant name in Account.inheritancestatus; null means no inheritance.
 */
public enum InheritanceStatus {
    INHERITING,
    INHERITED
}
