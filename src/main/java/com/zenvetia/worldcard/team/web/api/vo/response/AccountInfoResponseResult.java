/*
 * Wraps a message and one AccountInfo in the common response body, adding nothing else.
 */
package com.zenvetia.worldcard.team.web.api.vo.response;

import com.zenvetia.worldcard.team.dto.AccountInfo;

public class AccountInfoResponseResult extends BasicResponseResult<AccountInfo, Object> {

    public AccountInfoResponseResult(String message, AccountInfo data) {
        super(message, data);
    }
}
