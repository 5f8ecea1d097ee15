/*
 * Checks the restore-info service bean against a real mounted drive and against a set of version
 * strings. The drive test mounts a tmpfs, writes backup folders whose control files are in four
 * states, and asks the service for the backups on every drive. It keeps only the entry for its own
 * mount point. The mount is always undone and the folder removed in finally. The version test
 * passes strings straight to backupFileVersionCanBeRestored.
 */
package com.zenvetia.worldcard.team.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Assume;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.zenvetia.worldcard.team.dto.RestoreStoragInfos;

/**
 * The calls of RestoreInfoServiceImpl, on the service bean: backups found on USB drives.
 */
public class RestoreInfoServiceTest extends ServiceTestBase {

    @Autowired
    private RestoreInfoService restoreInfoService;

    /**
     * A drive is a tmpfs mounted at a folder whose name holds "usb" (needs root, as the server
     * runs; skipped where mounting is not allowed).
     */
    @Test
    public void aUsbDriveWithAFinishedBackupIsListedAndUnfinishedBackupsAreDropped() throws Exception {
        Path drive = Files.createTempDirectory("usb");
        // A nonzero exit code deletes the still-empty folder and skips the test through a failed
        // assumption rather than failing it. So does the -1 that run returns when mount cannot
        // start.
        if (run("mount", "-t", "tmpfs", "tmpfs", drive.toString()) != 0) {
            Files.delete(drive);
            Assume.assumeTrue("cannot mount a drive here", false);
        }
        try {
            Path backups = drive.resolve("wct_backup");
            Files.createDirectories(backups.resolve("20240101"));
            Files.createDirectories(backups.resolve("20240102"));
            Files.write(backups.resolve("20240101/wct_backup.json"),
                    "{backupStatus:'FINISHED',backupTime:'2024-01-01T10:00:00.000Z',backupSizeBytes:2048}".getBytes("UTF-8"));
            Files.write(backups.resolve("20240102/wct_backup.json"), "{backupStatus:'UNFINISHED'}".getBytes("UTF-8"));
            // newer backups whose control files were left empty or cut short are skipped
            Files.createDirectories(backups.resolve("20240103"));
            Files.createDirectories(backups.resolve("20240104"));
            Files.write(backups.resolve("20240103/wct_backup.json"), new byte[0]);
            Files.write(backups.resolve("20240104/wct_backup.json"), "{backupStatus:'FINI".getBytes("UTF-8"));
            // The filter drops any other drive the machine has mounted, so the count of one speaks
            // only about this mount. The FINISHED backup gives an entry; the unfinished, empty and
            // cut-short ones give none.
            List<RestoreStoragInfos> infos = restoreInfoService.getRestoreStorageInfos().stream()
                    .filter(i -> i.getStoragePath().equals(drive.toString())).collect(Collectors.toList());
            assertEquals(1, infos.size());
            assertEquals(drive.getFileName().toString(), infos.get(0).getStorageName());
            // backupSizeBytes 2048 is reported as "2 KB", that is 2048 / 1024.
            assertEquals("2 KB", infos.get(0).getBackupFileSize());
            assertEquals(2024, infos.get(0).getBackupTime().getYear());
            // Listing the backups also removes the UNFINISHED backup's folder from the drive.
            assertFalse(Files.exists(backups.resolve("20240102")));
        } finally {
            // Unmounting first drops everything written onto the tmpfs. That leaves the folder
            // empty, and Files.delete only removes empty directories.
            run("umount", drive.toString());
            Files.delete(drive);
        }
    }

    @Test
    public void backupsOfThisOrAnOlderApiVersionCanBeRestored() {
        assertTrue(restoreInfoService.backupFileVersionCanBeRestored("6.0.0.39"));
        assertTrue(restoreInfoService.backupFileVersionCanBeRestored("5.9.0.40"));
        assertFalse(restoreInfoService.backupFileVersionCanBeRestored("6.0.1.0"));
        assertFalse(restoreInfoService.backupFileVersionCanBeRestored("6.0.0"));
        assertFalse(restoreInfoService.backupFileVersionCanBeRestored("6.x.0.0"));
    }

    private static int run(String... command) throws Exception {
        try {
            // inheritIO sends the command's output to the test's own console. The result is the
            // exit code, or -1 when the process cannot be started at all, for example when the
            // command is missing.
            return new ProcessBuilder(command).inheritIO().start().waitFor();
        } catch (java.io.IOException ex) {
            return -1;
        }
    }
}
