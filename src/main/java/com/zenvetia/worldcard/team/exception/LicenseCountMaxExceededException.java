/*
 * An unchecked exception that carries only a message; counts and limits are not kept with it.
 */
package com.zenvetia.worldcard.team.exception;

public class LicenseCountMaxExceededException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public LicenseCountMaxExceededException(String message) {
        super(message);
    }
}
