/*
 * Three severity levels; valueOf throws on stored text matching none of them.
 */
package com.zenvetia.worldcard.team.enums;

/**
 * Stored by constant name (toString) and read back with valueOf.
 */
public enum IssueStatus {
    OK,
    WARNING,
    LOCKED
}
