/*
 * Holds a password-reset request: the e-mail it was sent to, the token it carries and when it was
 * created, all set by the caller. The e-mail is plain text, so nothing here ties the request to an
 * account row.
 */
package com.zenvetia.worldcard.team.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

import org.joda.time.DateTime;

/**
 * The persistent class for the forget_password_session database table: a password-reset token
 * sent to an account e-mail; valid 24 hours from createdate.
 */
@Entity
public class ForgetPasswordSession implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Assigned by the caller; no generator is declared.
     */
    @Id
    private String guid;

    private String email;
    private String token;
    /**
     * Start of the validity window. Nothing here sets it, so a session saved without it has no
     * start to measure from.
     */
    private DateTime createdate;

    public String getGuid() {
        return this.guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public DateTime getCreateDate() {
        return this.createdate;
    }

    public void setCreateDate(DateTime createDate) {
        this.createdate = createDate;
    }
}
