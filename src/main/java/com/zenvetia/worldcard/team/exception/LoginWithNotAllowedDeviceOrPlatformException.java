/*
 * An unchecked exception that carries only a message; the device or platform is not recorded as a
 * field.
 */
package com.zenvetia.worldcard.team.exception;

public class LoginWithNotAllowedDeviceOrPlatformException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public LoginWithNotAllowedDeviceOrPlatformException(String message) {
        super(message);
    }
}
