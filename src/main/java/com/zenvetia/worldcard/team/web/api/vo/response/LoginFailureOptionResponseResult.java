/*
 * Wraps a message and one LoginFailureOption value in the common response body, adding no fields.
 */
package com.zenvetia.worldcard.team.web.api.vo.response;

import com.zenvetia.worldcard.team.enums.LoginFailureOption;

public class LoginFailureOptionResponseResult extends BasicResponseResult<LoginFailureOption, Object> {

    public LoginFailureOptionResponseResult(String message, LoginFailureOption data) {
        super(message, data);
    }
}
