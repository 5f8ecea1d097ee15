/*
 * An unchecked exception that carries only a message; callers cannot attach a cause.
 */
package com.zenvetia.worldcard.team.exception;

public class AssignInheritorFailedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public AssignInheritorFailedException(String message) {
        super(message);
    }
}
