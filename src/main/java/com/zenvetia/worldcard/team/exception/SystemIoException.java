/*
 * An unchecked exception that can be thrown with or without an underlying cause.
 */
package com.zenvetia.worldcard.team.exception;

public class SystemIoException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public SystemIoException(String message) {
        super(message);
    }

    public SystemIoException(String message, Throwable cause) {
        super(message, cause);
    }
}
