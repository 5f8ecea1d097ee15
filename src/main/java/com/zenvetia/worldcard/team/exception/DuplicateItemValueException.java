/*
 * An unchecked exception that carries only a message; the clashing value is not stored with it.
 */
package com.zenvetia.worldcard.team.exception;

public class DuplicateItemValueException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public DuplicateItemValueException(String message) {
        super(message);
    }
}
