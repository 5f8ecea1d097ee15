/*
 * An unchecked exception that carries only a message, paired with
 * MAX_CONTACT_NUMBER_OWNING_REACHED in WctSystemExceptionType.
 */
package com.zenvetia.worldcard.team.exception;

public class MaxCountExceededContactOwningException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public MaxCountExceededContactOwningException(String message) {
        super(message);
    }
}
