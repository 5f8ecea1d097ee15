/*
 * Wraps a message and a Joda DateTime value in the common response body.
 */
package com.zenvetia.worldcard.team.web.api.vo.response;

import org.joda.time.DateTime;

public class DateTimeResponseResult extends BasicResponseResult<DateTime, Object> {

    public DateTimeResponseResult(String message, DateTime data) {
        super(message, data);
    }
}
