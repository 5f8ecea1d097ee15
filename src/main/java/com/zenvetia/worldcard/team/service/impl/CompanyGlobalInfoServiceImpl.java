/*
 * Reads and writes company settings as key/value text rows. Every lookup goes through
 * getPropertiesByKey, which resolves the company guid and takes the first matching row. The typed
 * getters fall back to the caller's default when the row or its value is missing, and the int
 * getter also falls back when the text does not parse. createNewProperties rewrites an existing
 * row for the key and otherwise adds one, so it works as a set operation.
 */
package com.zenvetia.worldcard.team.service.impl;

import com.zenvetia.worldcard.team.Utils.UUIDGenerator;
import com.zenvetia.worldcard.team.dao.CompanyDao;
import com.zenvetia.worldcard.team.dao.GlobalinfocompanyDao;
import com.zenvetia.worldcard.team.entity.Company;
import com.zenvetia.worldcard.team.entity.Globalinfocompany;
import com.zenvetia.worldcard.team.exception.ItemNotFoundException;
import com.zenvetia.worldcard.team.service.CompanyGlobalInfoService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Per-company settings: one globalinfocompany row per (key, company guid). An empty or null company
 * guid stands for the first company (single-company servers ask with ""; with no company it stays
 * as given).
 */
@Service
@Transactional
public class CompanyGlobalInfoServiceImpl implements CompanyGlobalInfoService {

    private static final Logger LOG = LoggerFactory.getLogger(CompanyGlobalInfoServiceImpl.class);

    @Autowired
    private GlobalinfocompanyDao globalinfocompanyDao;

    @Autowired
    private CompanyDao companyDao;

    @Override
    public String getStringByKeyWithDefault(String key, String defaultValue, String companyGuid) {
        Globalinfocompany info = getPropertiesByKey(key, companyGuid);
        // A row whose value is null counts the same as no row.
        if (info == null || info.getConfigValue() == null) {
            return defaultValue;
        }
        return info.getConfigValue();
    }

    @Override
    public int getValueByKeyWithDefault(String key, int defaultValue, String companyGuid) {
        Globalinfocompany info = getPropertiesByKey(key, companyGuid);
        if (info == null || info.getConfigValue() == null) {
            return defaultValue;
        }
        try {
            // Trimming lets " 30 " give 30; text such as "3.5" or "" gives the default after the
            // warning.
            return Integer.parseInt(info.getConfigValue().trim());
        } catch (NumberFormatException ex) {
            LOG.warn("Company setting {}={} is not a number, using {}", key, info.getConfigValue(), defaultValue);
            return defaultValue;
        }
    }

    @Override
    public Globalinfocompany getPropertiesByKey(String key, String companyGuid) {
        List<Globalinfocompany> infos = globalinfocompanyDao.findByKeyAndCompany(key, resolveCompanyGuid(companyGuid));
        // When several rows match, the first one in the dao's result wins.
        return infos.isEmpty() ? null : infos.get(0);
    }

    @Override
    public void updatePropertyValue(String guid, String value) {
        // Looked up by the row's own guid, not by key and company.
        Globalinfocompany info = globalinfocompanyDao.findOne(guid);
        if (info == null) {
            throw new ItemNotFoundException(String.format("Company setting[%s] not found", guid));
        }
        info.setConfigValue(value);
        globalinfocompanyDao.save(info);
    }

    @Override
    public Globalinfocompany createNewProperties(String key, String value, String companyGuid) {
        // Resolved once here; getPropertiesByKey then gets a non-empty guid and does not query the
        // companies again, and the new row stores the resolved guid.
        String guidOfCompany = resolveCompanyGuid(companyGuid);
        Globalinfocompany info = getPropertiesByKey(key, guidOfCompany);
        if (info == null) {
            info = new Globalinfocompany();
            info.setGuid(UUIDGenerator.getRandomUUID());
            info.setConfigKey(key);
            info.setCompanyGuid(guidOfCompany);
        }
        LOG.debug("Set company[{}] setting {}={}", guidOfCompany, key, value);
        info.setConfigValue(value);
        return globalinfocompanyDao.save(info);
    }

    @Override
    public Globalinfocompany createNewProperties(String key, int value, String companyGuid) {
        // Stored as decimal text, for example 30 becomes "30", which getValueByKeyWithDefault
        // parses back.
        return createNewProperties(key, Integer.toString(value), companyGuid);
    }

    private String resolveCompanyGuid(String companyGuid) {
        if (companyGuid != null && !companyGuid.isEmpty()) {
            return companyGuid;
        }
        // Sorting by guid fixes which company counts as first: with companies "b1" and "a7", "a7"
        // is used. With no company at all, the input "" or null is returned unchanged.
        List<Company> companies = companyDao.findAll(new Sort("guid"));
        return companies.isEmpty() ? companyGuid : companies.get(0).getGuid();
    }
}
