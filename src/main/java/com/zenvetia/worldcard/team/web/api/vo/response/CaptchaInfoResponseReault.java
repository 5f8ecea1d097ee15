/*
 * Wraps a message and one CaptchaInfo in the common response body, adding no fields.
 */
package com.zenvetia.worldcard.team.web.api.vo.response;

import com.zenvetia.worldcard.team.web.api.vo.CaptchaInfo;

public class CaptchaInfoResponseReault extends BasicResponseResult<CaptchaInfo, Object> {

    public CaptchaInfoResponseReault(String message, CaptchaInfo data) {
        super(message, data);
    }
}
