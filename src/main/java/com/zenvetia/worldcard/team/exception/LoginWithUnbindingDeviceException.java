/*
 * An unchecked exception that carries only a message; the rejected device is not stored as a
 * field.
 */
package com.zenvetia.worldcard.team.exception;

/**
 * Login from a device the account is not bound to.
 */
public class LoginWithUnbindingDeviceException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public LoginWithUnbindingDeviceException(String message) {
        super(message);
    }
}
