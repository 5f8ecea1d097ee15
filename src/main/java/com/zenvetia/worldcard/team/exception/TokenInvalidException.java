/*
 * An unchecked exception that carries just a message and no cause.
 */
package com.zenvetia.worldcard.team.exception;

public class TokenInvalidException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public TokenInvalidException(String message) {
        super(message);
    }
}
