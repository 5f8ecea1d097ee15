/*
 * Declares lookup, creation and update of server-wide settings held as Globalinfo entities.
 */
package com.zenvetia.worldcard.team.service;

import com.zenvetia.worldcard.team.entity.Globalinfo;

/**
 * Server-wide settings, keyed by name.
 */
public interface GlobalInfoService {

    /**
     * Returns null when no setting has this key.
     */
    public Globalinfo getPropertiesByKey(String key);

    /**
     * Updates by the setting's GUID, not its key, so the caller must already hold that GUID, such
     * as from getPropertiesByKey.
     */
    public void updatePropertyValue(String guid, String value);

    public Globalinfo createNewProperties(String key, String value);
}
