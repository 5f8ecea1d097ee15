/*
 * An unchecked exception that carries only a message; no account data travels with it.
 */
package com.zenvetia.worldcard.team.exception;

public class AccountResignedAndExistsException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public AccountResignedAndExistsException(String message) {
        super(message);
    }
}
