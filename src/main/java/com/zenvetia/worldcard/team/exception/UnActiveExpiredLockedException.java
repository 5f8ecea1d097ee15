/*
 * An unchecked exception that carries only a message; the account's state is not attached.
 */
package com.zenvetia.worldcard.team.exception;

public class UnActiveExpiredLockedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public UnActiveExpiredLockedException(String message) {
        super(message);
    }
}
