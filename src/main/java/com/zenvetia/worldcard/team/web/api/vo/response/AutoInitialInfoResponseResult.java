/*
 * Wraps a message and one AutoInitialInfo in the common response body, adding no fields.
 */
package com.zenvetia.worldcard.team.web.api.vo.response;

import com.zenvetia.worldcard.team.dto.AutoInitialInfo;

public class AutoInitialInfoResponseResult extends BasicResponseResult<AutoInitialInfo, Object> {

    public AutoInitialInfoResponseResult(String message, AutoInitialInfo data) {
        super(message, data);
    }
}
