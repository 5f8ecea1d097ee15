/*
 * Persists key/value rows through SessionDao, each tagged with the token that created it.
 * createSession writes a new row, getSessionByKey reads one row by its key, and removeSessionByKey
 * deletes by key.
 */
package com.zenvetia.worldcard.team.service.impl;

import com.zenvetia.worldcard.team.Utils.UUIDGenerator;
import com.zenvetia.worldcard.team.dao.SessionDao;
import com.zenvetia.worldcard.team.entity.Session;
import com.zenvetia.worldcard.team.service.SessionService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Short-lived key/value sessions owned by a login token, e.g. a temporary logo guid mapped to the
 * file's path relative to the temporary root.
 */
@Service
@Transactional
public class SessionServiceImpl implements SessionService {

    private static final Logger LOG = LoggerFactory.getLogger(SessionServiceImpl.class);

    @Autowired
    private SessionDao sessionDao;

    @Override
    public Session getSessionByKey(String key) {
        // A null key returns null without querying the DAO.
        if (key == null) {
            return null;
        }
        // createSession never checks whether the key already exists, so several rows can share a
        // key; only the first one the DAO yields is returned.
        return sessionDao.findFirstByItemkey(key);
    }

    @Override
    public void createSession(String ownerToken, String key, String value) {
        Session session = new Session();
        // The row's identity is a fresh random guid, not the key, which is why one key can appear
        // in several rows.
        session.setGuid(UUIDGenerator.getRandomUUID());
        session.setOwnerToken(ownerToken);
        session.setItemKey(key);
        session.setItemValue(value);
        sessionDao.save(session);
        LOG.debug("Session created, key={}", key);
    }

    @Override
    public void removeSessionByKey(String key) {
        // Deletes what findByItemkey returns for the key, inside the same class-level transaction
        // as the lookup.
        sessionDao.delete(sessionDao.findByItemkey(key));
    }
}
