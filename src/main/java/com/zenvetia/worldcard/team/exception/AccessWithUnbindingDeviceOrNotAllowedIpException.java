/*
 * An unchecked exception that carries only a message, so callers can tell the platform case from
 * the device or IP case only through that text.
 */
package com.zenvetia.worldcard.team.exception;

/**
 * The account may not call from this device or IP address, or from this platform (the message then
 * contains "platform").
 */
public class AccessWithUnbindingDeviceOrNotAllowedIpException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public AccessWithUnbindingDeviceOrNotAllowedIpException(String message) {
        super(message);
    }
}
