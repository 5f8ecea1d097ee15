/*
 * An unchecked exception that carries only a message; neither the installed nor the required
 * memory is kept as a field.
 */
package com.zenvetia.worldcard.team.exception;

/**
 * Less physical memory is installed than the server needs.
 */
public class LowSystemMemoryInstalledException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public LowSystemMemoryInstalledException(String message) {
        super(message);
    }
}
