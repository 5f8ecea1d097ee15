/*
 * Declares creation, lookup and removal of sessions stored as a string key and value.
 */
package com.zenvetia.worldcard.team.service;

import com.zenvetia.worldcard.team.entity.Session;

/**
 * Key/value sessions owned by a login token.
 */
public interface SessionService {

    /**
     * Returns null for a null or unknown key.
     */
    public Session getSessionByKey(String key);

    /**
     * The key, not ownerToken, is what getSessionByKey and removeSessionByKey use.
     */
    public void createSession(String ownerToken, String key, String value);

    public void removeSessionByKey(String key);
}
