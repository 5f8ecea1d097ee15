/*
 * Wraps a message and one LicenseVo in the common response body, adding no fields.
 */
package com.zenvetia.worldcard.team.web.api.vo.response;

import com.zenvetia.worldcard.team.web.api.vo.LicenseVo;

public class LicenseResponeResult extends BasicResponseResult<LicenseVo, Object> {

    public LicenseResponeResult(String message, LicenseVo data) {
        super(message, data);
    }
}
