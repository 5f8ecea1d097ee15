/*
 * An unchecked exception that carries nothing beyond its message text.
 */
package com.zenvetia.worldcard.team.exception;

public class AccountUpdateException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public AccountUpdateException(String message) {
        super(message);
    }
}
