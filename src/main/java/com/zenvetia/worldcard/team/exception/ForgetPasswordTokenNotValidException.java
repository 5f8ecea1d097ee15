/*
 * An unchecked exception that carries only a message; the rejected token itself is not stored.
 */
package com.zenvetia.worldcard.team.exception;

public class ForgetPasswordTokenNotValidException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ForgetPasswordTokenNotValidException(String message) {
        super(message);
    }
}
