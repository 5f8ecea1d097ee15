/*
 * Only FINISHED exists; Gson yields null for any other status text.
 */
package com.zenvetia.worldcard.team.enums;

/**
 * State of a backup in its control file, read with Gson by constant name.
 */
public enum BackupStatus {
    FINISHED
}
