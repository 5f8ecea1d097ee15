/*
 * Carries a long result; the primitive parameter is boxed, so data is never null.
 */
package com.zenvetia.worldcard.team.web.api.vo.response;

public class LongResponseResult extends BasicResponseResult<Long, Object> {

    public LongResponseResult(String message, long data) {
        super(message, data);
    }
}
