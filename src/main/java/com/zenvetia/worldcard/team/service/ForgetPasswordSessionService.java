/*
 * Declares storage of captcha codes and forget-password sessions, with creation, lookup and
 * removal for each.
 */
package com.zenvetia.worldcard.team.service;

import com.zenvetia.worldcard.team.entity.ForgetPasswordSession;

/**
 * Captchas are keyed by a random GUID; forget-password sessions by the account email.
 */
public interface ForgetPasswordSessionService {

    /**
     * Arguments run code first, then GUID. getCaptcha and delCaptcha take only the GUID.
     */
    public void addCaptcha(String captchaCode, String guid);

    /**
     * Returns null or an empty string for an unknown or expired GUID.
     */
    public String getCaptcha(String guid);

    public void delCaptcha(String guid);

    public ForgetPasswordSession createNewSession(String email);

    /**
     * Returns null when the email has no session.
     */
    public ForgetPasswordSession getLatestSession(String email);

    /**
     * Takes only the email, so it names every session of that email rather than just the one
     * getLatestSession returns.
     */
    public void removeAllSession(String email);
}
