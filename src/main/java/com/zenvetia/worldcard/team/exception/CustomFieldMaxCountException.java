/*
 * An unchecked exception that carries only a message; the limit that was exceeded is not stored.
 */
package com.zenvetia.worldcard.team.exception;

public class CustomFieldMaxCountException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public CustomFieldMaxCountException(String message) {
        super(message);
    }
}
