/*
 * Declares the contract for an account's per-platform security entries: creating defaults for a
 * new Account, writing and reading the entries as a list, listing recent login devices, checking
 * whether a login or access may go ahead, and keeping login records per device. The verify and
 * login-record calls all take a device id, a Platform and a Joda DateTime that the caller passes
 * in.
 */
package com.zenvetia.worldcard.team.service;

import com.zenvetia.worldcard.team.dto.AccountSecurityInfo;
import com.zenvetia.worldcard.team.dto.DeviceInfoLess;
import com.zenvetia.worldcard.team.entity.Account;
import com.zenvetia.worldcard.team.enums.Platform;
import com.zenvetia.worldcard.team.enums.PlatformForDevice;
import com.zenvetia.worldcard.team.enums.VerifySource;
import com.zenvetia.worldcard.team.exception.AccessWithUnbindingDeviceOrNotAllowedIpException;
import com.zenvetia.worldcard.team.exception.LoginWithUnbindingDeviceException;

import org.joda.time.DateTime;

import java.util.List;

/**
 * Security settings of an account hold one entry per platform (IOS, ANDROID, WINDOWS, MAC, WEB).
 */
public interface AccountSecurityService {

    /**
     * Takes the Account entity, while the read and device-listing methods take only the account
     * GUID.
     */
    public void createDefaultSecuritySettingOfAccount(Account account);

    /**
     * Both this and updateAccountSecurityInfo take the whole list of entries for one account.
     */
    public void createAccountSecurityInfo(Account account, List<AccountSecurityInfo> accountSecurityInfos);

    public void updateAccountSecurityInfo(Account account, List<AccountSecurityInfo> accountSecurityInfos);

    public List<AccountSecurityInfo> getAccountSecurityInfos(String accountGuid);

    /**
     * Filters by PlatformForDevice, which is a different enum from the Platform taken by the
     * verify and login-record methods.
     */
    public List<DeviceInfoLess> getRecentLoginDevicesByPlatfrom(String accountGuid, PlatformForDevice platform);

    /**
     * Returns normally when the access is allowed and signals a refusal only by throwing.
     * AccountServiceImpl calls it inside a transaction that does not roll back for the two
     * exceptions declared here.
     */
    public void verifyAccountSecurity(VerifySource verifySource, String accountGuid, String remoteIp, String deviceId,
            String deviceName, Platform platform, DateTime verifyTime)
            throws LoginWithUnbindingDeviceException, AccessWithUnbindingDeviceOrNotAllowedIpException;

    /**
     * Declares no checked exception, unlike verifyAccountSecurity, so it can refuse only with an
     * unchecked exception. It takes no account, IP or time.
     */
    public void verifyPlatformAndDevice(String deviceId, String deviceName, Platform platform);

    /**
     * Takes the device name and Platform that updateLoginTimeForBackupRestoreRecord does not
     * receive.
     */
    public void createNewLoginRecord(String accountGuid, String deviceId, String deviceName, Platform platform, DateTime loginTime);

    /**
     * Identifies the record by account GUID and device id alone.
     */
    public void updateLoginTimeForBackupRestoreRecord(String accountGuid, String deviceId, DateTime loginTime);
}
