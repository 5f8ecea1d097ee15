/*
 * An unchecked exception that carries just a message; the duplicated value is not kept.
 */
package com.zenvetia.worldcard.team.exception;

public class DuplicateCustomFieldValueException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public DuplicateCustomFieldValueException(String message) {
        super(message);
    }
}
