/*
 * An unchecked exception that carries only a message; the existing item is not attached.
 */
package com.zenvetia.worldcard.team.exception;

public class ItemAlreadyExistsException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ItemAlreadyExistsException(String message) {
        super(message);
    }
}
