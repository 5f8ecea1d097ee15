/*
 * An unchecked exception that carries only a message and no cause.
 */
package com.zenvetia.worldcard.team.exception;

public class UploadFileException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public UploadFileException(String message) {
        super(message);
    }
}
