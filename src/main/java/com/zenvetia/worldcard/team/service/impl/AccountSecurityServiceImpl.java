/*
 * Maintains and enforces per-platform access rules for an account. Each platform has an on/off
 * binding flag in the security-setting row and a list of allowed device ids or IP addresses in the
 * binding rows. Create and update rewrite both from a list of AccountSecurityInfo, and
 * getSecurityInfos rebuilds that list. verifyAccountSecurity first fills in the client IP on the
 * latest login record that createNewLoginRecord wrote, then applies the company IP restriction,
 * then the platform binding. Login records also back the recent-devices list and the
 * backup-restore login time.
 */
package com.zenvetia.worldcard.team.service.impl;

import com.zenvetia.worldcard.team.Utils.UUIDGenerator;
import com.zenvetia.worldcard.team.dao.AccountBindingDeviceInfoDao;
import com.zenvetia.worldcard.team.dao.AccountDao;
import com.zenvetia.worldcard.team.dao.AccountLoginRecordDao;
import com.zenvetia.worldcard.team.dao.AccountSecuritySettingDao;
import com.zenvetia.worldcard.team.dto.AccountSecurityInfo;
import com.zenvetia.worldcard.team.dto.DeviceInfoLess;
import com.zenvetia.worldcard.team.entity.Account;
import com.zenvetia.worldcard.team.entity.Accountbindingdeviceinfo;
import com.zenvetia.worldcard.team.entity.Accountloginrecord;
import com.zenvetia.worldcard.team.entity.Accountsecuritysetting;
import com.zenvetia.worldcard.team.enums.Platform;
import com.zenvetia.worldcard.team.enums.PlatformForDevice;
import com.zenvetia.worldcard.team.enums.VerifySource;
import com.zenvetia.worldcard.team.exception.AccessWithUnbindingDeviceOrNotAllowedIpException;
import com.zenvetia.worldcard.team.exception.ItemNotFoundException;
import com.zenvetia.worldcard.team.exception.LoginWithUnbindingDeviceException;
import com.zenvetia.worldcard.team.exception.RequestArgumentNotValidException;
import com.zenvetia.worldcard.team.service.AccountSecurityService;
import com.zenvetia.worldcard.team.service.IpConstraintService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Account security: per platform, whether the account is bound to listed device ids / IP
 * addresses (accountsecuritysetting, accountbindingdeviceinfo), the company's IP restriction
 * (IpConstraintService), and the login records (accountloginrecord).
 */
@Service
@Transactional
public class AccountSecurityServiceImpl implements AccountSecurityService {
    private static final Logger LOG = LoggerFactory.getLogger(AccountSecurityServiceImpl.class);

    @Autowired
    private AccountDao accountDao;

    @Autowired
    private AccountSecuritySettingDao accountSecuritySettingDao;

    @Autowired
    private AccountBindingDeviceInfoDao accountBindingDeviceInfoDao;

    @Autowired
    private AccountLoginRecordDao accountLoginRecordDao;

    @Autowired
    private IpConstraintService ipConstraintService;

    @Override
    public void createDefaultSecuritySettingOfAccount(Account account) {
        // An empty list leaves binding disabled on every platform and stores no bound values, so a
        // new account can be used from anywhere its company allows.
        createAccountSecurityInfo(account, Collections.emptyList());
    }

    @Override
    public void createAccountSecurityInfo(Account account, List<AccountSecurityInfo> accountSecurityInfos) {
        Accountsecuritysetting setting = new Accountsecuritysetting();
        setting.setGuid(UUIDGenerator.getRandomUUID());
        setting.setAccount(account);
        applyBindingEnable(setting, accountSecurityInfos);
        // save merges (the guid is assigned), so the account keeps the managed copies
        account.setAccountsecuritysetting(accountSecuritySettingDao.save(setting));
        // addBindings appends to this collection, so it must exist before the first binding is
        // added.
        if (account.getAccountbindingdeviceinfos() == null) {
            account.setAccountbindingdeviceinfos(new ArrayList<>());
        }
        addBindings(account, accountSecurityInfos);
    }

    @Override
    public void updateAccountSecurityInfo(Account account, List<AccountSecurityInfo> accountSecurityInfos) {
        // A null list means the caller sends no security changes; an empty list instead disables
        // binding on every platform and removes every bound value.
        if (accountSecurityInfos == null) {
            return;
        }
        Accountsecuritysetting setting = account.getAccountsecuritysetting();
        // Accounts created without a security setting get one on their first update, through the
        // same path as createAccountSecurityInfo.
        if (setting == null) {
            createAccountSecurityInfo(account, accountSecurityInfos);
            return;
        }
        applyBindingEnable(setting, accountSecurityInfos);
        accountSecuritySettingDao.save(setting);
        // orphanRemoval on Account.accountbindingdeviceinfos deletes the old rows
        account.getAccountbindingdeviceinfos().clear();
        addBindings(account, accountSecurityInfos);
    }

    @Override
    public List<AccountSecurityInfo> getAccountSecurityInfos(String accountGuid) {
        return getSecurityInfos(findAccount(accountGuid));
    }

    @Override
    public List<DeviceInfoLess> getRecentLoginDevicesByPlatfrom(String accountGuid, PlatformForDevice platform) {
        // The device platform is mapped to Platform by constant name, so Platform.valueOf throws
        // IllegalArgumentException for any PlatformForDevice constant without a matching name. The
        // query returns at most the ten newest records for that platform.
        return accountLoginRecordDao.findTop10ByAccount_GuidAndPlatformOrderByLogintimeDesc(accountGuid, Platform.valueOf(platform.name()))
                .stream()
                .map(r -> new DeviceInfoLess(r.getDeviceid(), r.getDevicename(), r.getIp(), r.getLogintime()))
                .collect(Collectors.toList());
    }

    /**
     * Not rolling back on the two rejection exceptions keeps the IP written to the login record
     * below, even when the same call then refuses the device or address.
     */
    @Override
    @Transactional(noRollbackFor = {LoginWithUnbindingDeviceException.class, AccessWithUnbindingDeviceOrNotAllowedIpException.class})
    public void verifyAccountSecurity(VerifySource verifySource, String accountGuid, String remoteIp, String deviceId,
            String deviceName, Platform platform, DateTime verifyTime)
            throws LoginWithUnbindingDeviceException, AccessWithUnbindingDeviceOrNotAllowedIpException {
        Account account = findAccount(accountGuid);
        if (verifySource == VerifySource.LOGIN) {
            // the login record written just before (createNewLoginRecord) gets the client address
            Accountloginrecord record = accountLoginRecordDao.findFirstByAccount_GuidAndDeviceidOrderByLogintimeDesc(accountGuid,
                    StringUtils.defaultString(deviceId));
            // Only a record whose IP is still empty is filled, so a later verify from another
            // address does not overwrite the address of the original login.
            if (record != null && record.getIp() == null) {
                record.setIp(remoteIp);
                accountLoginRecordDao.save(record);
            }
        }

        String companyGuid = account.getCompanyGuid();
        // The company IP restriction is checked before the per-platform binding, for every verify
        // source, and a rejected IP throws whether or not any binding is enabled.
        if (ipConstraintService.getIpNeedToConstraint(companyGuid) && !ipConstraintService.isIpValid(remoteIp, companyGuid)) {
            throw new AccessWithUnbindingDeviceOrNotAllowedIpException(String.format("Access from ip[%s] is not allowed.", remoteIp));
        }

        // getSecurityInfos returns one entry per Platform value, so this finds the entry for the
        // requested platform; a null platform matches none and the check is skipped.
        AccountSecurityInfo securityInfo = getSecurityInfos(account).stream()
                .filter(info -> info.getPlatform() == platform)
                .findFirst().orElse(null);
        if (securityInfo == null || !securityInfo.isBindingDeviceEnable()) {
            return;
        }
        List<String> allowed = securityInfo.getBindingdevicesAndIpConstraint();
        // With binding enabled but nothing bound, no device or address can match, so the platform
        // is refused outright with its own message.
        if (allowed.isEmpty()) {
            throw new AccessWithUnbindingDeviceOrNotAllowedIpException(
                    String.format("Account[%s] is not allowed to use platform %s.", accountGuid, platform));
        }
        if (allowed.contains(deviceId) || allowed.contains(remoteIp)) {
            return;
        }
        String message = String.format("Device[%s] and ip[%s] are not bound to account[%s] on %s.", deviceId, remoteIp, accountGuid, platform);
        LOG.debug(message);
        // The same refusal is reported as a login failure during login and as an access failure on
        // any other verify source.
        if (verifySource == VerifySource.LOGIN) {
            throw new LoginWithUnbindingDeviceException(message);
        }
        throw new AccessWithUnbindingDeviceOrNotAllowedIpException(message);
    }

    @Override
    public void verifyPlatformAndDevice(String deviceId, String deviceName, Platform platform) {
        if (platform == null) {
            throw new RequestArgumentNotValidException("platform is required.");
        }
        // Only WEB may omit the device; every other platform needs a non-blank device id and
        // device name.
        if (platform != Platform.WEB && (StringUtils.isBlank(deviceId) || StringUtils.isBlank(deviceName))) {
            throw new RequestArgumentNotValidException(String.format("deviceId and deviceName are required on %s.", platform));
        }
    }

    @Override
    public void createNewLoginRecord(String accountGuid, String deviceId, String deviceName, Platform platform, DateTime loginTime) {
        Accountloginrecord record = new Accountloginrecord();
        record.setGuid(UUIDGenerator.getRandomUUID());
        record.setAccount(findAccount(accountGuid));
        // A null device id is stored as "", matching the defaultString lookups in
        // verifyAccountSecurity and updateLoginTimeForBackupRestoreRecord. The IP is left unset
        // for verifyAccountSecurity to fill.
        record.setDeviceid(StringUtils.defaultString(deviceId));
        record.setDevicename(deviceName);
        record.setPlatform(platform);
        record.setLogintime(loginTime);
        accountLoginRecordDao.save(record);
    }

    @Override
    public void updateLoginTimeForBackupRestoreRecord(String accountGuid, String deviceId, DateTime loginTime) {
        // Only the newest record for this account and device is updated; if there is none, nothing
        // is written.
        Accountloginrecord record = accountLoginRecordDao.findFirstByAccount_GuidAndDeviceidOrderByLogintimeDesc(accountGuid,
                StringUtils.defaultString(deviceId));
        if (record != null) {
            record.setLogintime(loginTime);
            accountLoginRecordDao.save(record);
        }
    }

    private Account findAccount(String accountGuid) {
        // A null GUID is treated as not found without querying, so every caller gets
        // ItemNotFoundException in both cases.
        Account account = accountGuid == null ? null : accountDao.findOne(accountGuid);
        if (account == null) {
            throw new ItemNotFoundException(String.format("Account[%s] not found.", accountGuid));
        }
        return account;
    }

    private void applyBindingEnable(Accountsecuritysetting setting, List<AccountSecurityInfo> accountSecurityInfos) {
        // Every platform is first switched off, so platforms missing from the list end disabled.
        // If the list holds a platform twice, the later entry wins.
        for (Platform platform : Platform.values()) {
            setting.setBindingEnable(platform, false);
        }
        for (AccountSecurityInfo info : accountSecurityInfos) {
            setting.setBindingEnable(info.getPlatform(), info.isBindingDeviceEnable());
        }
    }

    /**
     * Adds the bound device ids / IP addresses of the platforms whose binding is enabled.
     */
    private void addBindings(Account account, List<AccountSecurityInfo> accountSecurityInfos) {
        for (AccountSecurityInfo info : accountSecurityInfos) {
            // Values listed for a disabled platform are dropped. Because update clears all
            // bindings first, switching a platform off also discards its bound list.
            if (!info.isBindingDeviceEnable() || info.getBindingdevicesAndIpConstraint() == null) {
                continue;
            }
            for (String value : info.getBindingdevicesAndIpConstraint()) {
                Accountbindingdeviceinfo binding = new Accountbindingdeviceinfo();
                binding.setGuid(UUIDGenerator.getRandomUUID());
                binding.setAccount(account);
                binding.setPlatform(info.getPlatform());
                binding.setBindingvalue(value);
                account.getAccountbindingdeviceinfos().add(accountBindingDeviceInfoDao.save(binding));
            }
        }
    }

    private List<AccountSecurityInfo> getSecurityInfos(Account account) {
        Accountsecuritysetting setting = account.getAccountsecuritysetting();
        // Always returns exactly one entry per Platform value, in enum order. A missing setting
        // row reads as all disabled, and each entry carries only its own platform's bound values.
        List<Accountbindingdeviceinfo> bindings = account.getAccountbindingdeviceinfos() == null
                ? Collections.emptyList() : account.getAccountbindingdeviceinfos();
        List<AccountSecurityInfo> infos = new ArrayList<>();
        for (Platform platform : Platform.values()) {
            AccountSecurityInfo info = new AccountSecurityInfo();
            info.setPlatform(platform);
            info.setBindingDeviceEnable(setting != null && setting.isBindingEnable(platform));
            info.setBindingdevicesAndIpConstraint(bindings.stream()
                    .filter(binding -> binding.getPlatform() == platform)
                    .map(Accountbindingdeviceinfo::getBindingvalue)
                    .collect(Collectors.toList()));
            infos.add(info);
        }
        return infos;
    }
}
