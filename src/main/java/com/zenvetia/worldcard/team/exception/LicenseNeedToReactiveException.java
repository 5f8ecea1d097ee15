/*
 * An unchecked exception that carries only its message; no license state is attached to it.
 */
package com.zenvetia.worldcard.team.exception;

/**
 * The server license must be activated again.
 */
public class LicenseNeedToReactiveException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public LicenseNeedToReactiveException(String message) {
        super(message);
    }
}
