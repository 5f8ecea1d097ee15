/*
 * An unchecked exception that carries only a message; the account involved is not stored.
 */
package com.zenvetia.worldcard.team.exception;

public class UpdateToResignedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public UpdateToResignedException(String message) {
        super(message);
    }
}
