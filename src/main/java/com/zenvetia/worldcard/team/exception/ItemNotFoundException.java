/*
 * An unchecked exception that carries just a message and no cause.
 */
package com.zenvetia.worldcard.team.exception;

public class ItemNotFoundException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ItemNotFoundException(String message) {
        super(message);
    }
}
