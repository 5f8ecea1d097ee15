/*
 * An unchecked exception that carries only a message, paired with
 * MAX_CONTACT_NUMBER_IN_PRIVATE_REACHED in WctSystemExceptionType.
 */
package com.zenvetia.worldcard.team.exception;

public class MaxCountExceededContactPrivateException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public MaxCountExceededContactPrivateException(String message) {
        super(message);
    }
}
