/*
 * Reads and writes one user's private preferences and CRM credentials, all held in a single
 * settings row looked up by account GUID. Every getter does its own lookup and falls back to a
 * fixed default when the row or the column is null. Every setter goes through update, which loads
 * the row, creates it when missing, applies a small change, stamps the modify time and saves. The
 * class-level transaction keeps that lookup and save together, and getAllUserSettings collects all
 * the getters into one DTO.
 */
package com.zenvetia.worldcard.team.service.impl;

import com.zenvetia.worldcard.team.Utils.SecurityUtils;
import com.zenvetia.worldcard.team.Utils.UUIDGenerator;
import com.zenvetia.worldcard.team.crm.salesforce.SalesForceOAuthTokenType;
import com.zenvetia.worldcard.team.dao.AccountDao;
import com.zenvetia.worldcard.team.dao.AccountPrivateSettingDao;
import com.zenvetia.worldcard.team.dto.AccountInfo;
import com.zenvetia.worldcard.team.dto.AccountPrivateSettingDto;
import com.zenvetia.worldcard.team.dto.CRMSettingsDto;
import com.zenvetia.worldcard.team.entity.Account;
import com.zenvetia.worldcard.team.entity.AccountPrivateSetting;
import com.zenvetia.worldcard.team.enums.CRMExportMode;
import com.zenvetia.worldcard.team.enums.IdentificationResult;
import com.zenvetia.worldcard.team.enums.MapEngine;
import com.zenvetia.worldcard.team.enums.NameDisplayOrderSettingType;
import com.zenvetia.worldcard.team.enums.NameOrder;
import com.zenvetia.worldcard.team.enums.SortingOrder;
import com.zenvetia.worldcard.team.exception.ItemNotFoundException;
import com.zenvetia.worldcard.team.service.AccountPrivateSettingService;

import java.util.function.Consumer;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * A user's private settings, kept in the user's account_private_setting row. A setting the user
 * never set reads as its default: map engine GOOGLE, Western names first name first, Asian names
 * last name first, no auto share, sorted by NAME, identification result CONTACT_CONTENT, CRM export
 * mode MANUAL_EXPORT. A write creates the row when the account has none.
 */
@Service("accountPrivateSettingService")
@Transactional
public class AccountPrivateSettingServiceImpl implements AccountPrivateSettingService {
    private static final Logger LOG = LoggerFactory.getLogger(AccountPrivateSettingServiceImpl.class);

    @Autowired
    private AccountPrivateSettingDao accountPrivateSettingDao;

    @Autowired
    private AccountDao accountDao;

    /**
     * With nobody logged in, the result equals what an account with no stored name orders gets:
     * Asian names last name first, Western names first name first.
     */
    @Override
    public NameDisplayOrderSettingType getNameDisplayOrderSetting() {
        AccountInfo currentLoginUser = SecurityUtils.getCurrentLoginUser();
        if (currentLoginUser == null) {
            return NameDisplayOrderSettingType.EAST_LAST_WEST_FIRST;
        }
        return getNameDisplayOrderSettingByAccount(currentLoginUser.getGuid());
    }

    /**
     * Combines the two stored name orders into one of four display types. Each order is read
     * separately, so unset orders take their own defaults. For example, with only Western set to
     * LAST_NAME_FIRST, the Asian order defaults to LAST_NAME_FIRST, so eastLast and westLast are
     * both true and the result is EAST_LAST_WEST_LAST.
     */
    @Override
    public NameDisplayOrderSettingType getNameDisplayOrderSettingByAccount(String accountGuid) {
        boolean eastLast = getUserAsianSurnameOrder(accountGuid) == NameOrder.LAST_NAME_FIRST;
        boolean westLast = getUserWesternSurnameOrder(accountGuid) == NameOrder.LAST_NAME_FIRST;
        if (eastLast) {
            return westLast ? NameDisplayOrderSettingType.EAST_LAST_WEST_LAST : NameDisplayOrderSettingType.EAST_LAST_WEST_FIRST;
        }
        return westLast ? NameDisplayOrderSettingType.EAST_FIRST_WEST_LAST : NameDisplayOrderSettingType.EAST_FIRST_WEST_FIRST;
    }

    @Override
    public MapEngine getUserMapEngineSetting(String userGuid) {
        AccountPrivateSetting setting = find(userGuid);
        // Both a missing row and a null column give GOOGLE, so a row created by some other setter
        // still reads as the default here.
        return (setting == null || setting.getMapEngine() == null) ? MapEngine.GOOGLE : setting.getMapEngine();
    }

    @Override
    public void setUserMapEngineSetting(String userGuid, MapEngine mapEngine) {
        update(userGuid, s -> s.setMapEngine(mapEngine));
    }

    @Override
    public NameOrder getUserWesternSurnameOrder(String userGuid) {
        AccountPrivateSetting setting = find(userGuid);
        return (setting == null || setting.getWesternSurnameOrder() == null) ? NameOrder.FIRST_NAME_FIRST
                : setting.getWesternSurnameOrder();
    }

    @Override
    public void setUserWesternSurnameOrder(String userGuid, NameOrder nameOrder) {
        update(userGuid, s -> s.setWesternSurnameOrder(nameOrder));
    }

    @Override
    public NameOrder getUserAsianSurnameOrder(String userGuid) {
        AccountPrivateSetting setting = find(userGuid);
        return (setting == null || setting.getAsianSurnameOrder() == null) ? NameOrder.LAST_NAME_FIRST
                : setting.getAsianSurnameOrder();
    }

    @Override
    public void setUserAsianSurnameOrder(String userGuid, NameOrder nameOrder) {
        update(userGuid, s -> s.setAsianSurnameOrder(nameOrder));
    }

    @Override
    public boolean getAutoShareSetting(String userGuid) {
        AccountPrivateSetting setting = find(userGuid);
        // No row means auto share is off; the column is a primitive flag, so there is no separate
        // null case.
        return setting != null && setting.isAutoShare();
    }

    @Override
    public void setAutoShareSetting(String userGuid, boolean enable) {
        update(userGuid, s -> s.setAutoShare(enable));
    }

    @Override
    public SortingOrder getSortingOrder(String userGuid) {
        AccountPrivateSetting setting = find(userGuid);
        return (setting == null || setting.getSortingOrder() == null) ? SortingOrder.NAME : setting.getSortingOrder();
    }

    @Override
    public void setSortingOrder(String userGuid, SortingOrder sortingOrder) {
        update(userGuid, s -> s.setSortingOrder(sortingOrder));
    }

    @Override
    public IdentificationResult getIdentificationResult(String userGuid) {
        AccountPrivateSetting setting = find(userGuid);
        return (setting == null || setting.getIdentificationResult() == null) ? IdentificationResult.CONTACT_CONTENT
                : setting.getIdentificationResult();
    }

    @Override
    public void setIdentificationResult(String userGuid, IdentificationResult identificationResult) {
        update(userGuid, s -> s.setIdentificationResult(identificationResult));
    }

    /**
     * Nothing in the server records a CRM export run, so the last-export count, time and result
     * stay 0, null and null.
     */
    @Override
    public AccountPrivateSettingDto getAllUserSettings(String userGuid) {
        // Each getter below runs its own find, so building the DTO reads the row seven times and
        // every field gets its default independently.
        AccountPrivateSettingDto dto = new AccountPrivateSettingDto();
        dto.setMapEngine(getUserMapEngineSetting(userGuid));
        dto.setWesternSurnameOrder(getUserWesternSurnameOrder(userGuid));
        dto.setAsianSurnameOrder(getUserAsianSurnameOrder(userGuid));
        dto.setAutoShare(getAutoShareSetting(userGuid));
        dto.setSortingOrder(getSortingOrder(userGuid));
        dto.setIdentificationResult(getIdentificationResult(userGuid));
        dto.setUserCRMExportMode(exportModeOf(find(userGuid)));
        return dto;
    }

    /**
     * Throws ItemNotFoundException when the user has no CRM account set.
     */
    @Override
    public CRMSettingsDto getUserCRMSettings(String userGuid) throws ItemNotFoundException {
        AccountPrivateSetting setting = find(userGuid);
        // A row that exists but has no CRM account counts as not configured, even if a password,
        // secret token or login token is stored.
        if (setting == null || setting.getCrmAccount() == null) {
            throw new ItemNotFoundException(String.format("CRM settings of account[%s] not found.", userGuid));
        }
        CRMSettingsDto dto = new CRMSettingsDto();
        dto.setUserCRMAccount(setting.getCrmAccount());
        dto.setUserCRMPassword(setting.getCrmPassword());
        dto.setUserCRMSecretToken(setting.getCrmSecretToken());
        dto.setUserCRMExportMode(exportModeOf(setting));
        return dto;
    }

    /**
     * Replaces the CRM account, password and secret token; an export mode of null keeps the stored
     * one.
     */
    @Override
    public void setUserCRMSettings(String userGuid, CRMSettingsDto crmSettingsDto) {
        // Null account, password or secret token values in the DTO are written through and clear
        // the stored ones; only the export mode is guarded.
        update(userGuid, s -> {
            s.setCrmAccount(crmSettingsDto.getUserCRMAccount());
            s.setCrmPassword(crmSettingsDto.getUserCRMPassword());
            s.setCrmSecretToken(crmSettingsDto.getUserCRMSecretToken());
            if (crmSettingsDto.getUserCRMExportMode() != null) {
                s.setCrmExportMode(crmSettingsDto.getUserCRMExportMode());
            }
        });
    }

    @Override
    public void setUserCRMloginToken(String userGuid, String tokenJson, SalesForceOAuthTokenType tokenType) {
        // The token JSON and its type are stored together, so getUserCRMLoginToken and
        // getUserCRMTokenType always describe the same login.
        update(userGuid, s -> {
            s.setCrmLoginToken(tokenJson);
            s.setCrmTokenType(tokenType);
        });
    }

    /**
     * Null when the user has no stored token.
     */
    @Override
    public String getUserCRMLoginToken(String userGuid) {
        AccountPrivateSetting setting = find(userGuid);
        return setting == null ? null : setting.getCrmLoginToken();
    }

    @Override
    public SalesForceOAuthTokenType getUserCRMTokenType(String userGuid) {
        AccountPrivateSetting setting = find(userGuid);
        return setting == null ? null : setting.getCrmTokenType();
    }

    @Override
    public void setUserCRMExportMode(String userGuid, CRMExportMode crmExportMode) {
        update(userGuid, s -> s.setCrmExportMode(crmExportMode));
    }

    /**
     * Forgets the CRM account, password, secret token and login token; the export mode stays.
     */
    @Override
    public void cleanUserCRMSettings(String userGuid) {
        // Uses the same helper as resetUserCRMsettings, so both forget exactly the same sign-in
        // fields and differ only in the export mode.
        update(userGuid, this::clearCrmSignIn);
    }

    /**
     * Forgets every CRM setting, the export mode included.
     */
    @Override
    public void resetUserCRMsettings(String userGuid) {
        update(userGuid, s -> {
            clearCrmSignIn(s);
            s.setCrmExportMode(null);
        });
    }

    /**
     * Clears the token type along with the token, so a stale type cannot outlive the token it
     * described.
     */
    private void clearCrmSignIn(AccountPrivateSetting setting) {
        setting.setCrmAccount(null);
        setting.setCrmPassword(null);
        setting.setCrmSecretToken(null);
        setting.setCrmLoginToken(null);
        setting.setCrmTokenType(null);
    }

    /**
     * A reset stores a null export mode, which reads back as MANUAL_EXPORT, the same as an account
     * that never chose one.
     */
    private CRMExportMode exportModeOf(AccountPrivateSetting setting) {
        return (setting == null || setting.getCrmExportMode() == null) ? CRMExportMode.MANUAL_EXPORT
                : setting.getCrmExportMode();
    }

    /**
     * Returns null when the account has no settings row; every getter handles that case before
     * reading a column.
     */
    private AccountPrivateSetting find(String userGuid) {
        return accountPrivateSettingDao.findByAccountGuid(userGuid);
    }

    /**
     * Callers pass only the field change; creating a missing row, stamping the time and saving all
     * happen here so that no setter repeats them.
     */
    private void update(String userGuid, Consumer<AccountPrivateSetting> change) {
        AccountPrivateSetting setting = find(userGuid);
        if (setting == null) {
            // A row is created only for an existing account; an unknown GUID throws instead of
            // leaving an orphan settings row.
            Account account = accountDao.findOne(userGuid);
            if (account == null) {
                throw new ItemNotFoundException(String.format("Account[%s] not found.", userGuid));
            }
            LOG.debug("account {} has no private setting row , creating one", userGuid);
            setting = new AccountPrivateSetting();
            setting.setGuid(UUIDGenerator.getRandomUUID());
            setting.setAccount(account);
            // A new row gets the current time as its last notice view and showOwnerInfo false,
            // because the other non-null columns are otherwise left unset.
            setting.setLastNoticeCountView(new DateTime());
            setting.setShowOwnerInfo(false);
        }
        change.accept(setting);
        // Every write, including one that changes nothing, moves the modify time, and save covers
        // both inserting a new row and updating an existing one.
        setting.setModifytime(new DateTime());
        accountPrivateSettingDao.save(setting);
    }
}
