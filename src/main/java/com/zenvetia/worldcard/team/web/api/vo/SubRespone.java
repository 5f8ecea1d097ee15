/*
 * Read-only reply holder with no setters, filled by Gson through its fields. When the reply omits
 * them, status is 0 and message and data are null.
 */
package com.zenvetia.worldcard.team.web.api.vo;

/**
 * The reply of the subscription server (and of the dispatch server behind it), read by Gson:
 * {status, message, data}. data keeps Gson's natural type (a String, Boolean, Double, list or
 * map) and is cast by the caller.
 */
public class SubRespone {

    private int status;
    private String message;
    /**
     * Whole numbers also arrive as Double, for example 5 reads as 5.0, so a cast to Integer fails.
     */
    private Object data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return "SubRespone{status=" + status + ", message=" + message + ", data=" + data + "}";
    }
}
