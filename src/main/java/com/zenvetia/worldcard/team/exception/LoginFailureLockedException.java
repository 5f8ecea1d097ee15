/*
 * An unchecked exception that carries only a message; the lock duration is not stored.
 */
package com.zenvetia.worldcard.team.exception;

public class LoginFailureLockedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public LoginFailureLockedException(String message) {
        super(message);
    }
}
