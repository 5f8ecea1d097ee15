/*
 * Wraps a message and one ShareRule value in the common response body, adding no fields.
 */
package com.zenvetia.worldcard.team.web.api.vo.response;

import com.zenvetia.worldcard.team.enums.ShareRule;

public class ShareRuleResponseResult extends BasicResponseResult<ShareRule, Object> {

    public ShareRuleResponseResult(String message, ShareRule data) {
        super(message, data);
    }
}
