/*
 * Declares listing of restore storage information and a check of whether a backup file's version
 * can be restored.
 */
package com.zenvetia.worldcard.team.service;

import com.zenvetia.worldcard.team.dto.RestoreStoragInfos;

import java.util.List;

public interface RestoreInfoService {

    public List<RestoreStoragInfos> getRestoreStorageInfos();

    /**
     * The backup file's API version is passed as a String.
     */
    public boolean backupFileVersionCanBeRestored(String backupfileApiVersion);
}
