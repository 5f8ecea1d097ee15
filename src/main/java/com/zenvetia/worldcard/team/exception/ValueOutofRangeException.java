/*
 * An unchecked exception that carries just a message and no cause.
 */
package com.zenvetia.worldcard.team.exception;

public class ValueOutofRangeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ValueOutofRangeException(String message) {
        super(message);
    }
}
