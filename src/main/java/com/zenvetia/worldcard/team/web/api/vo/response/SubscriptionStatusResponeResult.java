/*
 * Wraps a message and one SubscriptionStatus value in the common response body, adding no fields.
 */
package com.zenvetia.worldcard.team.web.api.vo.response;

import com.zenvetia.worldcard.team.enums.SubscriptionStatus;

public class SubscriptionStatusResponeResult extends BasicResponseResult<SubscriptionStatus, Object> {

    public SubscriptionStatusResponeResult(String message, SubscriptionStatus data) {
        super(message, data);
    }
}
