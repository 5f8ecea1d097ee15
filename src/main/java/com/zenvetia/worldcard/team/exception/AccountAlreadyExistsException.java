/*
 * An unchecked exception that carries only a message, with no cause and no status.
 */
package com.zenvetia.worldcard.team.exception;

public class AccountAlreadyExistsException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public AccountAlreadyExistsException(String message) {
        super(message);
    }
}
