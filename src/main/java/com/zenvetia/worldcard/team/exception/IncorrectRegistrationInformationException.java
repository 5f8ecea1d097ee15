/*
 * An unchecked exception that carries only a message; which registration field was wrong is not
 * recorded.
 */
package com.zenvetia.worldcard.team.exception;

public class IncorrectRegistrationInformationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public IncorrectRegistrationInformationException(String message) {
        super(message);
    }
}
