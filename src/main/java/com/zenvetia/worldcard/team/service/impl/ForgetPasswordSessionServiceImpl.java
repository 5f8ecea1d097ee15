/*
 * Creates and finds password-reset sessions in the database, and keeps captcha codes in a map held
 * by this bean. addCaptcha stores a code under a guid with an expiry, getCaptcha returns it only
 * while it is unexpired, and delCaptcha drops it. Reset sessions are created with a random token,
 * looked up newest first by e-mail, and removed all at once for an e-mail. Captchas live only in
 * this instance's memory, so they vanish on restart and are not shared between servers.
 */
package com.zenvetia.worldcard.team.service.impl;

import com.zenvetia.worldcard.team.Utils.UUIDGenerator;
import com.zenvetia.worldcard.team.dao.ForgetPasswordSessionDao;
import com.zenvetia.worldcard.team.entity.ForgetPasswordSession;
import com.zenvetia.worldcard.team.service.ForgetPasswordSessionService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Forget-password sessions (reset tokens, table forget_password_session; LoginController accepts a
 * token for 24 hours) and captcha codes. The schema has no captcha table, so captchas are kept in
 * memory for captcha.expired-minutes.
 */
@Service
@Transactional
public class ForgetPasswordSessionServiceImpl implements ForgetPasswordSessionService {
    private static final Logger LOG = LoggerFactory.getLogger(ForgetPasswordSessionServiceImpl.class);

    @Autowired
    private ForgetPasswordSessionDao forgetPasswordSessionDao;

    @Value("${captcha.expired-minutes:10}")
    private int captchaExpiredMinutes;

    // captcha guid -> code and the time it stops being valid
    private final Map<String, Captcha> captchas = new ConcurrentHashMap<>();

    private static class Captcha {
        private final String code;
        private final DateTime expiredTime;

        Captcha(String code, DateTime expiredTime) {
            this.code = code;
            this.expiredTime = expiredTime;
        }
    }

    @Override
    public void addCaptcha(String captchaCode, String guid) {
        // Expired entries are purged here on each add, since nothing else removes them. A null
        // guid makes the ConcurrentHashMap put throw.
        captchas.values().removeIf(c -> c.expiredTime.isBeforeNow());
        captchas.put(guid, new Captcha(captchaCode, DateTime.now().plusMinutes(captchaExpiredMinutes)));
    }

    @Override
    public String getCaptcha(String guid) {
        // ConcurrentHashMap rejects a null key, hence the null check. An expired entry can stay in
        // the map until the next add, so expiry is checked again here.
        Captcha captcha = guid == null ? null : captchas.get(guid);
        if (captcha == null || captcha.expiredTime.isBeforeNow()) {
            return null;
        }
        return captcha.code;
    }

    @Override
    public void delCaptcha(String guid) {
        // The same null-key guard, since ConcurrentHashMap.remove(null) throws.
        if (guid != null) {
            captchas.remove(guid);
        }
    }

    @Override
    public ForgetPasswordSession createNewSession(String email) {
        ForgetPasswordSession session = new ForgetPasswordSession();
        // The guid and the token are two separate random UUIDs, so the token differs from the row
        // id.
        session.setGuid(UUIDGenerator.getRandomUUID());
        session.setEmail(email);
        session.setToken(UUIDGenerator.getRandomUUID());
        // getLatestSession orders by this create date, newest first.
        session.setCreateDate(DateTime.now());
        LOG.debug("forget password session created for {}", email);
        return forgetPasswordSessionDao.save(session);
    }

    @Override
    public ForgetPasswordSession getLatestSession(String email) {
        return forgetPasswordSessionDao.findFirstByEmailIgnoreCaseOrderByCreatedateDesc(email);
    }

    @Override
    public void removeAllSession(String email) {
        // Deletes every session of the e-mail, matched ignoring case as in getLatestSession.
        forgetPasswordSessionDao.delete(forgetPasswordSessionDao.findByEmailIgnoreCase(email));
    }
}
