/*
 * Wraps a message and one SSLDetailInfo in the common response body, adding no fields.
 */
package com.zenvetia.worldcard.team.web.api.vo.response;

import com.zenvetia.worldcard.team.web.api.vo.SSLDetailInfo;

public class SSLDetailInfoResponseResult extends BasicResponseResult<SSLDetailInfo, Object> {

    public SSLDetailInfoResponseResult(String message, SSLDetailInfo data) {
        super(message, data);
    }
}
