/*
 * An unchecked exception that carries only a message; neither clock value nor the allowed
 * difference is stored.
 */
package com.zenvetia.worldcard.team.exception;

/**
 * The client's clock differs too much from the server's.
 */
public class DifferentTimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public DifferentTimeException(String message) {
        super(message);
    }
}
