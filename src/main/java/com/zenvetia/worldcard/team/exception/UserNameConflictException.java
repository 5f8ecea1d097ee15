/*
 * An unchecked exception that carries only a message; the conflicting name is not kept.
 */
package com.zenvetia.worldcard.team.exception;

public class UserNameConflictException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public UserNameConflictException(String message) {
        super(message);
    }
}
