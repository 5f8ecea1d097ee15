/*
 * An unchecked exception that keeps an HTTP status beside its message and cause. Both short
 * constructors hand DEFAULT_STATUS to the three-argument one, and subclasses such as
 * ActiveDirectoryInvalidCredentialsException pass their own status through that same constructor.
 */
package com.zenvetia.worldcard.team.exception;

/**
 * A failure of the LDAP/Active Directory login. It carries the HTTP status it is answered with:
 * 470 unless a more specific one of the documented 471-479 cases is given.
 */
public class LdapRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public static final int DEFAULT_STATUS = 470;

    private final int status;

    public LdapRuntimeException(String message) {
        this(DEFAULT_STATUS, message, null);
    }

    public LdapRuntimeException(String message, Throwable cause) {
        this(DEFAULT_STATUS, message, cause);
    }

    public LdapRuntimeException(int status, String message, Throwable cause) {
        super(message, cause);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
