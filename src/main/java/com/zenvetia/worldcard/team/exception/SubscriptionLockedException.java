/*
 * An unchecked exception that carries only a message; no subscription state is attached.
 */
package com.zenvetia.worldcard.team.exception;

public class SubscriptionLockedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public SubscriptionLockedException(String message) {
        super(message);
    }
}
