/*
 * Looks up the account by the login e-mail, takes the account-security and IP-constraint services
 * from the application context on every call, and runs its steps strictly in sequence. The account
 * is read once, and its guid and company guid feed every later service call. Each refusal is an
 * exception thrown out of check, so no later step runs and the chain stops before the next
 * handler.
 */
package com.zenvetia.worldcard.team.web.api.login;

import com.zenvetia.worldcard.team.Utils.GlobalUtils;
import com.zenvetia.worldcard.team.dto.AccountInfo;
import com.zenvetia.worldcard.team.enums.VerifySource;
import com.zenvetia.worldcard.team.exception.AccessWithUnbindingDeviceOrNotAllowedIpException;
import com.zenvetia.worldcard.team.service.AccountSecurityService;
import com.zenvetia.worldcard.team.service.AccountService;
import com.zenvetia.worldcard.team.service.IpConstraintService;

/**
 * The account security rules of a login, in the order login2 applies them: platform and device
 * check, the company's allowed-IP restriction (when IP_NEED_TO_CONSTRAINT is on), the login record
 * (kept even when the device is refused, so an admin can bind it), the account's device/IP/platform
 * security check, and the login time of the backup/restore record. Refusals come as
 * AccessWithUnbindingDeviceOrNotAllowedIpException or LoginWithUnbindingDeviceException.
 */
public class AccountSecurityRuleHandler extends LoginRuleHandler {

    public AccountSecurityRuleHandler(LoginRuleHandler next) {
        super(next);
    }

    @Override
    protected void check(LoginRuntimeInfo loginRuntimeInfo) {
        // Unlike AccountVerifyRuleHandler, this lookup is not wrapped, so whatever getAccountInfo
        // throws for an unknown e-mail leaves this handler unchanged.
        AccountInfo account = GlobalUtils.getBean(AccountService.class).getAccountInfo(null, loginRuntimeInfo.getEmail());
        AccountSecurityService accountSecurityService = GlobalUtils.getBean(AccountSecurityService.class);
        IpConstraintService ipConstraintService = GlobalUtils.getBean(IpConstraintService.class);
        String remoteIp = loginRuntimeInfo.getRemoteIpaddress();

        // Runs before anything is written, so a refused platform or device leaves no login record
        // behind.
        accountSecurityService.verifyPlatformAndDevice(loginRuntimeInfo.getDeviceId(), loginRuntimeInfo.getDeviceName(),
                loginRuntimeInfo.getPlatform());

        // Both calls are keyed by the company guid. When the company has no IP constraint, the &&
        // stops before isIpValid and the remote IP is not tested at all.
        if (ipConstraintService.getIpNeedToConstraint(account.getCompanyGuid())
                && !ipConstraintService.isIpValid(remoteIp, account.getCompanyGuid())) {
            throw new AccessWithUnbindingDeviceOrNotAllowedIpException(
                    String.format("Login from ip[%s] is not allowed for account[%s].", remoteIp, account.getEmail()));
        }

        // Must stay ahead of verifyAccountSecurity; moved after it, the record would be lost for
        // exactly the logins that check refuses.
        accountSecurityService.createNewLoginRecord(account.getGuid(), loginRuntimeInfo.getDeviceId(),
                loginRuntimeInfo.getDeviceName(), loginRuntimeInfo.getPlatform(), loginRuntimeInfo.getServerTime());
        accountSecurityService.verifyAccountSecurity(VerifySource.LOGIN, account.getGuid(), remoteIp,
                loginRuntimeInfo.getDeviceId(), loginRuntimeInfo.getDeviceName(), loginRuntimeInfo.getPlatform(),
                loginRuntimeInfo.getServerTime());
        // Reached only when every check above passed, so a refused login never updates the
        // backup/restore login time.
        accountSecurityService.updateLoginTimeForBackupRestoreRecord(account.getGuid(), loginRuntimeInfo.getDeviceId(),
                loginRuntimeInfo.getServerTime());
    }
}
