/*
 * Two inheritance modes; only TRANSFER moves ownership to the inheritor.
 */
package com.zenvetia.worldcard.team.enums;

/**
 * How a resigned account's contacts go to its inheritor: ownership moves to the inheritor, or the
 * contacts are shared to the inheritor.
 */
public enum InheritMode {
    TRANSFER,
    SHARE
}
