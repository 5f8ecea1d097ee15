/*
 * Wraps a message and one SupportCRM value in the common response body, adding no fields.
 */
package com.zenvetia.worldcard.team.web.api.vo.response;

import com.zenvetia.worldcard.team.enums.SupportCRM;

public class SupportCRMResponseResult extends BasicResponseResult<SupportCRM, Object> {

    public SupportCRMResponseResult(String message, SupportCRM data) {
        super(message, data);
    }
}
