/*
 * An unchecked exception that carries only a message; the rejected password is never stored.
 */
package com.zenvetia.worldcard.team.exception;

public class PasswordIncorrectException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public PasswordIncorrectException(String message) {
        super(message);
    }
}
