/*
 * Describes one restorable backup found on a USB storage. It is built empty and filled through
 * setters; every field is independent and starts null.
 */
package com.zenvetia.worldcard.team.dto;

import org.joda.time.DateTime;

/**
 * A USB storage holding a backup that can be restored: its device name (e.g. "usb0"), mount path,
 * backup time and readable backup size (e.g. "1.2 GB").
 */
public class RestoreStoragInfos {

    private String storageName;
    private String storagePath;
    private DateTime backupTime;
    /**
     * Already formatted as text, so it suits display but cannot be compared or summed as a number;
     * any size logic must use the raw byte count before formatting.
     */
    private String backupFileSize;

    public RestoreStoragInfos() {
    }

    public String getStorageName() {
        return storageName;
    }

    public void setStorageName(String storageName) {
        this.storageName = storageName;
    }

    public String getStoragePath() {
        return storagePath;
    }

    public void setStoragePath(String storagePath) {
        this.storagePath = storagePath;
    }

    public DateTime getBackupTime() {
        return backupTime;
    }

    public void setBackupTime(DateTime backupTime) {
        this.backupTime = backupTime;
    }

    public String getBackupFileSize() {
        return backupFileSize;
    }

    public void setBackupFileSize(String backupFileSize) {
        this.backupFileSize = backupFileSize;
    }
}
