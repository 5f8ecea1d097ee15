/*
 * Carries a LoginInfo as data plus a LoginCode kept outside the constructor. loginCode stays null
 * unless setLoginCode is called before the answer is written.
 */
package com.zenvetia.worldcard.team.web.api.vo.response;

import com.zenvetia.worldcard.team.dto.LoginCode;
import com.zenvetia.worldcard.team.dto.LoginInfo;

public class LoginResponseResult extends BasicResponseResult<LoginInfo, Object> {

    private LoginCode loginCode;

    public LoginResponseResult(String message, LoginInfo data) {
        super(message, data);
    }

    public LoginCode getLoginCode() {
        return loginCode;
    }

    public void setLoginCode(LoginCode loginCode) {
        this.loginCode = loginCode;
    }
}
