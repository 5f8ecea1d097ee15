/*
 * Wraps a message and the user's UserExportInfoVo in the common response body, adding nothing
 * else.
 */
package com.zenvetia.worldcard.team.web.api.vo.response;

import com.zenvetia.worldcard.team.web.api.vo.UserExportInfoVo;

public class UserExportInfoResult extends BasicResponseResult<UserExportInfoVo, Object> {

    public UserExportInfoResult(String message, UserExportInfoVo data) {
        super(message, data);
    }
}
