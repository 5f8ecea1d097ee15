/*
 * Carries a boolean result; the primitive parameter is boxed, so data is never null.
 */
package com.zenvetia.worldcard.team.web.api.vo.response;

public class BooleanResponseResult extends BasicResponseResult<Boolean, Object> {

    public BooleanResponseResult(String message, boolean data) {
        super(message, data);
    }
}
