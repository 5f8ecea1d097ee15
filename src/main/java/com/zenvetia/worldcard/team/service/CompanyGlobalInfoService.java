/*
 * Declares per-company settings access: typed reads with a fallback value, a read of the
 * Globalinfocompany entity itself, and writes of string or int values.
 */
package com.zenvetia.worldcard.team.service;

import com.zenvetia.worldcard.team.entity.Globalinfocompany;

/**
 * Per-company settings, keyed by (key, companyGuid).
 */
public interface CompanyGlobalInfoService {

    /**
     * The String and int readers each take a fallback of the same type as the value they return.
     */
    public String getStringByKeyWithDefault(String key, String defaultValue, String companyGuid);

    public int getValueByKeyWithDefault(String key, int defaultValue, String companyGuid);

    /**
     * Returns null when the company has no setting with this key.
     */
    public Globalinfocompany getPropertiesByKey(String key, String companyGuid);

    /**
     * Updates by the setting's own GUID, not by (key, companyGuid), so the caller must already
     * hold that GUID, for example from the entity getPropertiesByKey returns.
     */
    public void updatePropertyValue(String guid, String value);

    /**
     * Callers use both overloads on keys that may already exist, so they create or update the
     * setting of (key, companyGuid).
     */
    public Globalinfocompany createNewProperties(String key, String value, String companyGuid);

    /**
     * int counterpart of the String overload above.
     */
    public Globalinfocompany createNewProperties(String key, int value, String companyGuid);
}
