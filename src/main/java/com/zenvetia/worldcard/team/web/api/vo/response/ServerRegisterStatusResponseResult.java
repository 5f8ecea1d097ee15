/*
 * Wraps a message and one ServerRegisterStatus value in the common response body, adding no
 * fields.
 */
package com.zenvetia.worldcard.team.web.api.vo.response;

import com.zenvetia.worldcard.team.enums.ServerRegisterStatus;

public class ServerRegisterStatusResponseResult extends BasicResponseResult<ServerRegisterStatus, Object> {

    public ServerRegisterStatusResponseResult(String message, ServerRegisterStatus data) {
        super(message, data);
    }
}
