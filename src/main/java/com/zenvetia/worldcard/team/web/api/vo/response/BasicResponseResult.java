/*
 * Holds a message and a typed data value, both fixed by the constructor and exposed through
 * getters only.
 */
package com.zenvetia.worldcard.team.web.api.vo.response;

/**
 * Body of every JSON answer: a message and the data it carries. The typed response classes of
 * this package extend it with their own data type.
 *
 * The second type parameter is not bound to any value; callers write it as Object.
 */
public class BasicResponseResult<T, U> {

    private String message;
    private T data;

    public BasicResponseResult(String message, T data) {
        this.message = message;
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        // getClass().getSimpleName() names the runtime subclass, so a BooleanResponseResult prints
        // as BooleanResponseResult{message=..., data=true}.
        return getClass().getSimpleName() + "{message=" + message + ", data=" + data + "}";
    }
}
