/*
 * There are no setters or constructor, so Gson fills the fields by reflection. A field missing
 * from the JSON stays null, or 0 for the size.
 */
package com.zenvetia.worldcard.team.backup;

import com.zenvetia.worldcard.team.enums.BackupStatus;

import org.joda.time.DateTime;

/**
 * The control file wct_backup.json of one backup folder, read with Gson (Joda converters):
 * whether the backup finished, when it was made and how large it is.
 */
public class BackupControlFile {

    /**
     * BackupFileManager accepts a control file only when this status is FINISHED.
     */
    private BackupStatus backupStatus;
    private DateTime backupTime;
    private long backupSizeBytes;

    public BackupStatus getBackupStatus() {
        return backupStatus;
    }

    public DateTime getBackupTime() {
        return backupTime;
    }

    public long getBackupSizeBytes() {
        return backupSizeBytes;
    }
}
