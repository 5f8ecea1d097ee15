/*
 * An unchecked exception that carries a message and no cause or other data.
 */
package com.zenvetia.worldcard.team.exception;

public class DeleteAccountException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public DeleteAccountException(String message) {
        super(message);
    }
}
