/*
 * Wraps a message and one TokenInfo in the common response body, adding no fields.
 */
package com.zenvetia.worldcard.team.web.api.vo.response;

import com.zenvetia.worldcard.team.auth.TokenInfo;

public class TokenInfoResponseResult extends BasicResponseResult<TokenInfo, Object> {

    public TokenInfoResponseResult(String message, TokenInfo data) {
        super(message, data);
    }
}
