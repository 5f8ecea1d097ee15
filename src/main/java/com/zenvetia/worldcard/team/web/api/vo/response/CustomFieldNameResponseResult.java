/*
 * Wraps a message and one CustomFieldDto in the common response body, adding nothing else.
 */
package com.zenvetia.worldcard.team.web.api.vo.response;

import com.zenvetia.worldcard.team.dto.CustomFieldDto;

public class CustomFieldNameResponseResult extends BasicResponseResult<CustomFieldDto, Object> {

    public CustomFieldNameResponseResult(String message, CustomFieldDto data) {
        super(message, data);
    }
}
