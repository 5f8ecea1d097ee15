/*
 * An unchecked exception that keeps an HTTP status beside its message. The message-only
 * constructor uses DEFAULT_STATUS, so only the two-argument form can give 400 or 450.
 */
package com.zenvetia.worldcard.team.exception;

/**
 * A failed CRM operation. It carries the HTTP status it is answered with: 409 unless the CRM
 * refused the sign-in (400) or could not be reached (450).
 */
public class CRMOperationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public static final int DEFAULT_STATUS = 409;

    /**
     * Set once in the constructor and returned unchanged by getStatus.
     */
    private final int status;

    public CRMOperationException(String message) {
        this(DEFAULT_STATUS, message);
    }

    public CRMOperationException(int status, String message) {
        super(message);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
