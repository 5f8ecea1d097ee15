/*
 * Two roles, placing the second account above or below the admin.
 */
package com.zenvetia.worldcard.team.enums;

/**
 * Role of the second account created at a two-person initialisation: the admin's boss or the
 * admin's subordinate.
 */
public enum CreateAccountRole {
    BOSS,
    SUBORDINATE
}
