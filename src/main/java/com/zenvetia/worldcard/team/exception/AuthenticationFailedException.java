/*
 * An unchecked exception that carries only a message, so no status code travels with it.
 */
package com.zenvetia.worldcard.team.exception;

public class AuthenticationFailedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public AuthenticationFailedException(String message) {
        super(message);
    }
}
