/*
 * Wraps a message and one VersionInfo in the common response body, adding no fields.
 */
package com.zenvetia.worldcard.team.web.api.vo.response;

import com.zenvetia.worldcard.team.web.api.vo.VersionInfo;

public class VersionInfoResponseResult extends BasicResponseResult<VersionInfo, Object> {

    public VersionInfoResponseResult(String message, VersionInfo data) {
        super(message, data);
    }
}
