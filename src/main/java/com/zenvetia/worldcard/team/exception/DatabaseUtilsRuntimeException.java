/*
 * An unchecked wrapper that always takes both a message and the underlying cause.
 */
package com.zenvetia.worldcard.team.exception;

public class DatabaseUtilsRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public DatabaseUtilsRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
