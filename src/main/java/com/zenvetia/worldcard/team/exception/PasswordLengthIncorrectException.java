/*
 * An unchecked exception that carries only a message; the allowed length is not stored.
 */
package com.zenvetia.worldcard.team.exception;

public class PasswordLengthIncorrectException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public PasswordLengthIncorrectException(String message) {
        super(message);
    }
}
