/*
 * Wraps a message and one AccountInfoLess in the common response body, with no fields of its own.
 */
package com.zenvetia.worldcard.team.web.api.vo.response;

import com.zenvetia.worldcard.team.dto.AccountInfoLess;

public class AccountInfoLessResponseResult extends BasicResponseResult<AccountInfoLess, Object> {

    public AccountInfoLessResponseResult(String message, AccountInfoLess data) {
        super(message, data);
    }
}
