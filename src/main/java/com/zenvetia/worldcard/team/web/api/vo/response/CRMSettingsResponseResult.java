/*
 * Wraps a message and one CRMSettingsDto in the common response body, adding no fields.
 */
package com.zenvetia.worldcard.team.web.api.vo.response;

import com.zenvetia.worldcard.team.dto.CRMSettingsDto;

public class CRMSettingsResponseResult extends BasicResponseResult<CRMSettingsDto, Object> {

    public CRMSettingsResponseResult(String message, CRMSettingsDto data) {
        super(message, data);
    }
}
