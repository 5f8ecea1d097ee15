/*
 * Wraps a message and one ServiceStatus in the common response body, adding no fields.
 */
package com.zenvetia.worldcard.team.web.api.vo.response;

import com.zenvetia.worldcard.team.web.api.vo.ServiceStatus;

public class ServiceStatusResponseResult extends BasicResponseResult<ServiceStatus, Object> {

    public ServiceStatusResponseResult(String message, ServiceStatus data) {
        super(message, data);
    }
}
