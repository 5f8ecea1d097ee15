/*
 * An unchecked exception that carries only a message, paired with MAX_CONTACT_NUMBER_IN_DB_REACHED
 * in WctSystemExceptionType.
 */
package com.zenvetia.worldcard.team.exception;

public class MaxCountExceededContactTotalException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public MaxCountExceededContactTotalException(String message) {
        super(message);
    }
}
