/*
 * An unchecked exception that carries only a message; the conflicting guid is not stored.
 */
package com.zenvetia.worldcard.team.exception;

public class SpecifiedGuidConflictException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public SpecifiedGuidConflictException(String message) {
        super(message);
    }
}
