/*
 * Fetches the account by e-mail and all of its security settings, then walks them looking for
 * entries of the login's platform that have device binding switched on. Each such entry must list
 * the login's device id or remote IP. An account with no such entry passes untouched.
 */
package com.zenvetia.worldcard.team.web.api.login;

import com.zenvetia.worldcard.team.Utils.GlobalUtils;
import com.zenvetia.worldcard.team.dto.AccountInfo;
import com.zenvetia.worldcard.team.dto.AccountSecurityInfo;
import com.zenvetia.worldcard.team.exception.LoginWithUnbindingDeviceException;
import com.zenvetia.worldcard.team.service.AccountSecurityService;
import com.zenvetia.worldcard.team.service.AccountService;

/**
 * The device binding of the platform the login token is issued for: when the account's security
 * setting for that platform has device binding on, the login must come from one of the bound
 * devices or allowed IP addresses listed there, otherwise LoginWithUnbindingDeviceException.
 */
public class LoginTokenPlatformRuleHandler extends LoginRuleHandler {

    public LoginTokenPlatformRuleHandler(LoginRuleHandler next) {
        super(next);
    }

    @Override
    protected void check(LoginRuntimeInfo loginRuntimeInfo) {
        AccountInfo account = GlobalUtils.getBean(AccountService.class).getAccountInfo(null, loginRuntimeInfo.getEmail());
        AccountSecurityService accountSecurityService = GlobalUtils.getBean(AccountSecurityService.class);
        for (AccountSecurityInfo securityInfo : accountSecurityService.getAccountSecurityInfos(account.getGuid())) {
            // Enum constants compare by identity; a null platform in the runtime info matches only
            // an entry whose platform is also null.
            if (securityInfo.getPlatform() != loginRuntimeInfo.getPlatform() || !securityInfo.isBindingDeviceEnable()) {
                continue;
            }
            // One collection holds both device ids and IP addresses, so a match on either value is
            // enough.
            boolean bound = securityInfo.getBindingdevicesAndIpConstraint().contains(loginRuntimeInfo.getDeviceId())
                    || securityInfo.getBindingdevicesAndIpConstraint().contains(loginRuntimeInfo.getRemoteIpaddress());
            if (!bound) {
                // Thrown at the first enabled entry of this platform that lists neither value, so
                // later entries are not consulted.
                throw new LoginWithUnbindingDeviceException(String.format(
                        "Login with unbinding device[%s] or ip[%s] on platform %s.", loginRuntimeInfo.getDeviceId(),
                        loginRuntimeInfo.getRemoteIpaddress(), loginRuntimeInfo.getPlatform()));
            }
        }
    }
}
