/*
 * A specialised LdapRuntimeException whose status is always 472, whichever constructor is used;
 * the one-argument form passes a null cause.
 */
package com.zenvetia.worldcard.team.exception;

/**
 * The Active Directory user name is valid but the password or credential is not (status 472).
 */
public class ActiveDirectoryInvalidCredentialsException extends LdapRuntimeException {

    private static final long serialVersionUID = 1L;

    public ActiveDirectoryInvalidCredentialsException(String message) {
        this(message, null);
    }

    public ActiveDirectoryInvalidCredentialsException(String message, Throwable cause) {
        super(472, message, cause);
    }
}
