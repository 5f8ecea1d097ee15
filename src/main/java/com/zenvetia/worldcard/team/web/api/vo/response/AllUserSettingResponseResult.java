/*
 * Wraps a message and the user's AccountPrivateSettingDto in the common response body, adding no
 * fields.
 */
package com.zenvetia.worldcard.team.web.api.vo.response;

import com.zenvetia.worldcard.team.dto.AccountPrivateSettingDto;

public class AllUserSettingResponseResult extends BasicResponseResult<AccountPrivateSettingDto, Object> {

    public AllUserSettingResponseResult(String message, AccountPrivateSettingDto data) {
        super(message, data);
    }
}
