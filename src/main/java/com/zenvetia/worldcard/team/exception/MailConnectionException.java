/*
 * An unchecked exception that always takes both a message and the underlying failure as its cause.
 */
package com.zenvetia.worldcard.team.exception;

/**
 * No connection to the SMTP server.
 */
public class MailConnectionException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public MailConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
