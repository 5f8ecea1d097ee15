/*
 * Reads, creates and updates server-wide key/value settings in the globalinfo table. Lookups go by
 * key and updates by the row's guid, so a caller reads the row first and then passes its guid, as
 * RegistryServiceImpl.saveRegistrations does.
 */
package com.zenvetia.worldcard.team.service.impl;

import com.zenvetia.worldcard.team.Utils.UUIDGenerator;
import com.zenvetia.worldcard.team.dao.GlobalinfoDao;
import com.zenvetia.worldcard.team.entity.Globalinfo;
import com.zenvetia.worldcard.team.exception.ItemNotFoundException;
import com.zenvetia.worldcard.team.service.GlobalInfoService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Server-wide settings: one globalinfo row (key, text value) per key.
 */
@Service
@Transactional
public class GlobalInfoServiceImpl implements GlobalInfoService {

    private static final Logger LOG = LoggerFactory.getLogger(GlobalInfoServiceImpl.class);

    @Autowired
    private GlobalinfoDao globalinfoDao;

    @Override
    public Globalinfo getPropertiesByKey(String key) {
        // Returns the first row with the key, or null when there is none.
        return globalinfoDao.findFirstByConfigkey(key);
    }

    @Override
    public void updatePropertyValue(String guid, String value) {
        // The guid identifies the row, not the key. An unknown guid throws ItemNotFoundException
        // rather than creating the setting.
        Globalinfo globalinfo = globalinfoDao.findOne(guid);
        if (globalinfo == null) {
            throw new ItemNotFoundException(String.format("Global info[%s] not found", guid));
        }
        LOG.debug("Update global info {}={}", globalinfo.getConfigKey(), value);
        globalinfo.setConfigValue(value);
        globalinfoDao.save(globalinfo);
    }

    @Override
    public Globalinfo createNewProperties(String key, String value) {
        // No lookup by key is done here, so a second call with the same key adds a second row, and
        // getPropertiesByKey then returns only one of them.
        Globalinfo globalinfo = new Globalinfo();
        globalinfo.setGuid(UUIDGenerator.getRandomUUID());
        globalinfo.setConfigKey(key);
        globalinfo.setConfigValue(value);
        return globalinfoDao.save(globalinfo);
    }
}
