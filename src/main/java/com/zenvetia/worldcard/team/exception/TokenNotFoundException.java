/*
 * An unchecked exception that carries only a message and no cause.
 */
package com.zenvetia.worldcard.team.exception;

public class TokenNotFoundException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public TokenNotFoundException(String message) {
        super(message);
    }
}
