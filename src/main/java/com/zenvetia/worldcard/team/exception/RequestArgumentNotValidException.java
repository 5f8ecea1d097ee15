/*
 * An unchecked exception that carries only a message; the invalid argument is not kept.
 */
package com.zenvetia.worldcard.team.exception;

public class RequestArgumentNotValidException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public RequestArgumentNotValidException(String message) {
        super(message);
    }
}
