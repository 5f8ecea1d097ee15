/*
 * An unchecked exception with an optional detail string. The message-only constructor leaves
 * detail null, so callers of getDetail must handle null.
 */
package com.zenvetia.worldcard.team.exception;

/**
 * The caller may not do this. The optional detail (e.g. an account name) goes out with the answer.
 */
public class PermissionDeniedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String detail;

    public PermissionDeniedException(String message) {
        this(message, null);
    }

    public PermissionDeniedException(String message, String detail) {
        super(message);
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }
}
