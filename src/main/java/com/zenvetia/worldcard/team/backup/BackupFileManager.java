/*
 * The constructor fixes the backup root once. The read method lists the direct sub-folders of that
 * root, walks them from the greatest name down, and returns the first control file that parses and
 * reports FINISHED. Unreadable or malformed control files are logged and passed over, so one
 * damaged backup does not stop the search. A root that cannot be listed raises SystemIoException.
 */
package com.zenvetia.worldcard.team.backup;

import com.fatboyindustrial.gsonjodatime.Converters;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.zenvetia.worldcard.team.enums.BackupStatus;
import com.zenvetia.worldcard.team.exception.ItemNotFoundException;
import com.zenvetia.worldcard.team.exception.SystemIoException;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The backups on one mounted drive: the folder wct_backup under the mount point holds one folder per
 * backup, each with its control file wct_backup.json.
 */
public class BackupFileManager {

    private static final Logger LOG = LoggerFactory.getLogger(BackupFileManager.class);

    private static final String BACKUP_ROOT_FOLDER = "wct_backup";
    private static final String CONTROL_FILE = "wct_backup.json";

    private final Path backupFilesRoot;

    public BackupFileManager(String mountPointPath) {
        // Example: mount point /mnt/usb gives /mnt/usb/wct_backup. The folder is not checked here;
        // a missing one fails only when it is listed.
        this.backupFilesRoot = Paths.get(mountPointPath).resolve(BACKUP_ROOT_FOLDER);
    }

    public Path getBackupFilesRoot() {
        return backupFilesRoot;
    }

    /**
     * The control file of the backup to restore: the newest finished one, taking folders in reverse
     * name order as the restore scan does. ItemNotFoundException when there is none.
     */
    public BackupControlFile readRestoreControlFileJsonObject() {
        List<Path> backupFolders;
        try (Stream<Path> listStream = Files.list(backupFilesRoot)) {
            // sorted() orders the paths by name before the non-folders are dropped. Example: c, a,
            // b sort to a, b, c, and the reversal below makes c the first one read.
            backupFolders = listStream.sorted().filter(p -> Files.isDirectory(p)).collect(Collectors.toList());
        } catch (IOException ex) {
            throw new SystemIoException(String.format("Failed to list backup folders in [%s]", backupFilesRoot), ex);
        }
        Collections.reverse(backupFolders);

        Gson gson = Converters.registerDateTime(new GsonBuilder()).create();
        for (Path backupFolder : backupFolders) {
            Path controlFilePath = backupFolder.resolve(CONTROL_FILE);
            // A folder without a control file is skipped instead of failing the search.
            if (!Files.exists(controlFilePath)) {
                continue;
            }
            try (Reader reader = Files.newBufferedReader(controlFilePath, StandardCharsets.UTF_8)) {
                BackupControlFile controlFile = gson.fromJson(reader, BackupControlFile.class);
                // Gson gives null for an empty file. That, or any status other than FINISHED,
                // moves the loop on to the next folder in reverse name order.
                if (controlFile != null && BackupStatus.FINISHED.equals(controlFile.getBackupStatus())) {
                    return controlFile;
                }
            } catch (IOException | JsonParseException ex) {
                // The stack trace is logged too, and the loop goes on with the next folder.
                LOG.warn("failed to read backup control file {}", controlFilePath, ex);
            }
        }
        throw new ItemNotFoundException(String.format("No finished backup found in [%s]", backupFilesRoot));
    }
}
