/*
 * An unchecked exception that carries just a message and no cause.
 */
package com.zenvetia.worldcard.team.exception;

public class ResourceLockedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ResourceLockedException(String message) {
        super(message);
    }
}
