/*
 * An unchecked exception that carries only a message and no cause.
 */
package com.zenvetia.worldcard.team.exception;

public class PasswordChangeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public PasswordChangeException(String message) {
        super(message);
    }
}
