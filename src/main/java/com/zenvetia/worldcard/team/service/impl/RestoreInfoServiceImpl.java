/*
 * Reports which USB-mounted drives hold a restorable backup, and decides whether a backup's API
 * version can be restored. getRestoreStorageInfos works only on a Linux hardware layer and scans
 * file stores whose mount path contains USB. On each one it walks the backup folders from the
 * lexicographically last name down, deletes folders that lack a control file or whose control file
 * is not FINISHED, and stops at the first FINISHED one. Each mount that passes becomes a
 * RestoreStoragInfos with the drive name, path, backup time and readable size, read through
 * BackupFileManager. backupFileVersionCanBeRestored compares dotted version strings part by part.
 */
package com.zenvetia.worldcard.team.service.impl;

import com.fatboyindustrial.gsonjodatime.Converters;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.zenvetia.worldcard.team.Utils.FileSystemUtil;
import com.zenvetia.worldcard.team.backup.BackupControlFile;
import com.zenvetia.worldcard.team.backup.BackupFileManager;
import com.zenvetia.worldcard.team.dto.RestoreStoragInfos;
import com.zenvetia.worldcard.team.enums.BackupStatus;
import com.zenvetia.worldcard.team.exception.PermissionDeniedException;
import com.zenvetia.worldcard.team.service.RestoreInfoService;

import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import oshi.SystemInfo;
import oshi.hardware.HardwareAbstractionLayer;
import oshi.hardware.platform.linux.LinuxHardwareAbstractionLayer;
import oshi.software.os.FileSystem;
import oshi.software.os.OSFileStore;
import oshi.software.os.OperatingSystem;

@Service
public class RestoreInfoServiceImpl implements RestoreInfoService {
    private static final Logger LOG = LoggerFactory.getLogger(RestoreInfoServiceImpl.class);

    @Override
    public List<RestoreStoragInfos> getRestoreStorageInfos() {
        SystemInfo si = new SystemInfo();
        HardwareAbstractionLayer hardWare = si.getHardware();
        // Any hardware layer other than the Linux one ends in the PermissionDeniedException at the
        // bottom, so nothing is scanned on other platforms.
        if (hardWare instanceof LinuxHardwareAbstractionLayer) {
            OperatingSystem os = si.getOperatingSystem();

            FileSystem fs = os.getFileSystem();
            OSFileStore[] OSFileStores = fs.getFileStores();

            //1\ Check usb mount point name having usb and make sure it has wct_backup folder
            List<String> correctMountPoints = new ArrayList<>();
            for (OSFileStore osFileStore : OSFileStores) {
                LOG.debug("osFileStore getName: " + osFileStore.getName());
                LOG.debug("osFileStore getDescription: " + osFileStore.getDescription());
                LOG.debug("osFileStore getMount: " + osFileStore.getMount());
                LOG.debug("osFileStore getType: " + osFileStore.getType());
                LOG.debug("osFileStore getVolume: " + osFileStore.getVolume());
                LOG.debug("osFileStore getTotalSpace: " + osFileStore.getTotalSpace());
                LOG.debug("osFileStore getUsableSpace: " + osFileStore.getUsableSpace());

                // keep only mount points whose path contains USB
                String mountPoint = osFileStore.getMount();
                // The match ignores case and looks anywhere in the mount path, so /media/usb0 and
                // /mnt/MyUSBDisk both qualify.
                boolean containsUsbNameSuuffix = mountPoint.toUpperCase().contains("USB");
                LOG.debug("containsUsbNameSuuffix : {}",containsUsbNameSuuffix);

                if (containsUsbNameSuuffix) {
                    BackupFileManager manager = new BackupFileManager(mountPoint);
                    Path backupFileRoot = manager.getBackupFilesRoot();
                    try {
                        // List backup folders and look for one with a finished control file
                        try (Stream<Path> listStream = Files.list(backupFileRoot)) {
                            boolean correctControlFile = false;

                            // Paths are sorted by their natural order and the list is then
                            // reversed, so with folders named a and b, b is checked first; entries
                            // that are not directories are ignored.
                            List<Path> backupFolders = listStream.sorted()
                                    .filter(p-> Files.isDirectory(p)).collect(Collectors.toList());

                            // Reverse order to check the newest one first
                            Collections.reverse(backupFolders);

                            LOG.debug("backupFolders : {} ",backupFolders);

                            for(Path backupFolder : backupFolders) {

                                Path controlFilePath = backupFolder.resolve("wct_backup.json");

                                LOG.debug("controlFilePath: {} ", controlFilePath);

                                // A folder with no control file is deleted, and a failed deletion
                                // is swallowed so that the scan continues with the next folder.
                                if (!Files.exists(controlFilePath)) {
                                    // No control json file found, Delete directory
                                    try {
                                        FileSystemUtil.deleteDirectory(backupFolder);
                                    }
                                    catch(Exception e) {
                                        // ignore failures while deleting
                                    }
                                    correctControlFile = false;
                                    continue;
                                }

                                try (FileReader fr = new FileReader(controlFilePath.toFile())) {
                                    // Gson is built with the Joda DateTime converters so that the
                                    // control file's DateTime fields can be parsed.
                                    Gson gson = Converters.registerDateTime(new GsonBuilder()).create();
                                    BackupControlFile controlFile = gson.fromJson(fr, BackupControlFile.class);
                                    // Gson returns null for an empty file, so such a folder is
                                    // skipped without being deleted.
                                    if (controlFile == null) {
                                        // an empty control file is unreadable too
                                        continue;
                                    }

                                    // Any status other than FINISHED gets the folder deleted
                                    // below; an IOException from that deletion is caught by the
                                    // same handler, and the scan moves on to older folders.
                                    BackupStatus backupStatus = controlFile.getBackupStatus();
                                    LOG.debug("backupStatus : {} ",backupStatus);

                                    // The first FINISHED control file ends the scan for this
                                    // mount, and older folders are left as they are.
                                    if(BackupStatus.FINISHED.equals(backupStatus)) {
                                        correctControlFile = true;
                                        break;
                                    }

                                    // Delete this existing UNFINISHED backup folder
                                    FileSystemUtil.deleteDirectory(backupFolder);
                                } catch (IOException | JsonParseException e) {
                                    // An unreadable, empty or malformed control file skips that
                                    // folder without deleting it, and older folders are still
                                    // checked.
                                    continue;
                                }
                            }

                            //Only if the usb drive path contain one valid folder including worldcard information, then convert it to storageInfos
                            if (correctControlFile) {
                                // correctControlFile is true only when the loop broke on a
                                // FINISHED file, so a mount whose folders were all deleted or
                                // skipped is left out.
                                correctMountPoints.add(mountPoint);
                            }
                        }
                    } catch (Exception e) {
                        // A failure on one mount is logged, and the remaining mounts are still
                        // checked.
                        LOG.warn("failed to check mountpoint files...",e);
                    }
                }
            }

            //2\ Covert usb drive to storageInfo
            List<RestoreStoragInfos> restoreStoragInfos = new ArrayList<>();
            LOG.debug("correctMountPoints : {} ",correctMountPoints);
            for (String mountPoint : correctMountPoints) {
                Path mountPath = Paths.get(mountPoint);
                LOG.debug("mountPath : {} ",mountPath);
                RestoreStoragInfos restoreStoragInfo = new RestoreStoragInfos();
                // The storage name is the last element of the mount path, e.g. sdb1 for
                // /media/usb/sdb1.
                String deviceName = mountPath.getFileName().toString();
                restoreStoragInfo.setStorageName(deviceName);
                restoreStoragInfo.setStoragePath(mountPoint);

                BackupFileManager manager = new BackupFileManager(mountPath.toString());
                // The control file is read again here through BackupFileManager, and the backup
                // time and size shown come from this object rather than from the one parsed during
                // the scan.
                BackupControlFile controlFile = manager.readRestoreControlFileJsonObject();

                DateTime backupTime = controlFile.getBackupTime();

                long backupSizeBytes = controlFile.getBackupSizeBytes();
                // Turns the byte count into a readable size string.
                String backupSize = FileSystemUtil.convertToStringRepresentation(backupSizeBytes);

                restoreStoragInfo.setBackupTime(backupTime);
                restoreStoragInfo.setBackupFileSize(backupSize);

                restoreStoragInfos.add(restoreStoragInfo);
            }
            return restoreStoragInfos;
        }else {
            throw new PermissionDeniedException("Windows platform doesn't support this features......");
        }
    }

    @Override
    public boolean backupFileVersionCanBeRestored(String backupfileApiVersion) {
        try {
            String currentApiVersion = "6.0.0.39";
            LOG.debug("currentApiVersion:{}, backupfileApiVersion:{}", currentApiVersion, backupfileApiVersion);

            String[] currentApiVersions = currentApiVersion.split("\\.");
            String[] backupfileApiVersions = backupfileApiVersion.split("\\.");

            // A different part count, such as 6.0.0 against four parts, is rejected outright.
            if(currentApiVersions.length != backupfileApiVersions.length) {
                return false;
            }

            for(int i=0;i<currentApiVersions.length;i++) {
                int currentApiVersionPart = Integer.valueOf(currentApiVersions[i]);
                int backupfileApiVersionPart = Integer.valueOf(backupfileApiVersions[i]);
                if(currentApiVersionPart > backupfileApiVersionPart) {
                    return true;
                }
                if(currentApiVersionPart != backupfileApiVersionPart) {
                    return false;
                }
            }
            return true;
        } catch(Exception ex) {
            // A non-numeric part or a null argument throws and lands here, so any unparsable
            // version counts as not restorable.
            return false;
        }
    }
}
