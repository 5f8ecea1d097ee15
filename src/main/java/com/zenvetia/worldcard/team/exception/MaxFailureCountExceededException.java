/*
 * An unchecked exception that holds the same failure in two forms: the message text and a
 * structured LoginFailureCountExceeded object. The object is kept by reference exactly as given
 * and returned by getDetail, so the answer can include the counts without parsing the message.
 */
package com.zenvetia.worldcard.team.exception;

import com.zenvetia.worldcard.team.web.api.vo.LoginFailureCountExceeded;

/**
 * Too many failed logins or forget-password requests. The message is the detail as JSON; the detail
 * itself goes out with the answer.
 */
public class MaxFailureCountExceededException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final LoginFailureCountExceeded detail;

    public MaxFailureCountExceededException(String message, LoginFailureCountExceeded detail) {
        super(message);
        this.detail = detail;
    }

    public LoginFailureCountExceeded getDetail() {
        return detail;
    }
}
