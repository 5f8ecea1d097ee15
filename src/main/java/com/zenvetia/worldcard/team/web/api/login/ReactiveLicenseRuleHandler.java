/*
 * Reads only the licence carried in the runtime info and makes no service call.
 */
package com.zenvetia.worldcard.team.web.api.login;

import com.zenvetia.worldcard.team.enums.ServerRegisterStatus;
import com.zenvetia.worldcard.team.exception.LicenseNeedToReactiveException;
import com.zenvetia.worldcard.team.web.api.vo.LicenseVo;

/**
 * Refuses the login or token refresh (429) when the company has no licence information or its
 * licence says the server must be re-activated (register status NEED_REINITIAL).
 */
public class ReactiveLicenseRuleHandler extends LoginRuleHandler {

    public ReactiveLicenseRuleHandler(LoginRuleHandler next) {
        super(next);
    }

    @Override
    protected void check(LoginRuntimeInfo loginRuntimeInfo) {
        LicenseVo licenseVo = loginRuntimeInfo.getLicenseVo();
        // The null test must come first, because the status is read from the same object right
        // after. Both refusals use the same exception, so only the message tells them apart.
        if (licenseVo == null) {
            throw new LicenseNeedToReactiveException("Server license is fail, no license information.");
        }
        // Any other register status, including null, lets the login through.
        if (licenseVo.getServerRegisterStatus() == ServerRegisterStatus.NEED_REINITIAL) {
            throw new LicenseNeedToReactiveException("Server license is fail, the server needs to be re-activated.");
        }
    }
}
