/*
 * An unchecked exception that holds just a message and takes no cause.
 */
package com.zenvetia.worldcard.team.exception;

public class AccountCreateException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public AccountCreateException(String message) {
        super(message);
    }
}
