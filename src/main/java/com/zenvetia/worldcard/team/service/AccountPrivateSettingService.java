/*
 * Declares paired getters and setters, one pair per setting, plus getAllUserSettings, which
 * returns them together as one DTO. A separate CRM group stores settings, a login token with its
 * token type, and an export mode.
 */
package com.zenvetia.worldcard.team.service;

import com.zenvetia.worldcard.team.crm.salesforce.SalesForceOAuthTokenType;
import com.zenvetia.worldcard.team.dto.AccountPrivateSettingDto;
import com.zenvetia.worldcard.team.dto.CRMSettingsDto;
import com.zenvetia.worldcard.team.enums.CRMExportMode;
import com.zenvetia.worldcard.team.enums.IdentificationResult;
import com.zenvetia.worldcard.team.enums.MapEngine;
import com.zenvetia.worldcard.team.enums.NameDisplayOrderSettingType;
import com.zenvetia.worldcard.team.enums.NameOrder;
import com.zenvetia.worldcard.team.enums.SortingOrder;
import com.zenvetia.worldcard.team.exception.ItemNotFoundException;

/**
 * Per-account private settings. Every method except getNameDisplayOrderSetting() takes the GUID of
 * the account whose settings are read or written.
 */
public interface AccountPrivateSettingService {

    /**
     * Reads the setting of the account logged in on the current request.
     */
    public NameDisplayOrderSettingType getNameDisplayOrderSetting();

    /**
     * Returns the same setting as getNameDisplayOrderSetting, but for a named account, for code
     * that has no logged-in request to read it from.
     */
    public NameDisplayOrderSettingType getNameDisplayOrderSettingByAccount(String accountGuid);

    public MapEngine getUserMapEngineSetting(String userGuid);

    public void setUserMapEngineSetting(String userGuid, MapEngine mapEngine);

    /**
     * Western and Asian surname order are two independent settings, each a NameOrder, so changing
     * one leaves the other as it was.
     */
    public NameOrder getUserWesternSurnameOrder(String userGuid);

    public void setUserWesternSurnameOrder(String userGuid, NameOrder nameOrder);

    public NameOrder getUserAsianSurnameOrder(String userGuid);

    public void setUserAsianSurnameOrder(String userGuid, NameOrder nameOrder);

    public boolean getAutoShareSetting(String userGuid);

    public void setAutoShareSetting(String userGuid, boolean enable);

    public SortingOrder getSortingOrder(String userGuid);

    public void setSortingOrder(String userGuid, SortingOrder sortingOrder);

    public IdentificationResult getIdentificationResult(String userGuid);

    public void setIdentificationResult(String userGuid, IdentificationResult identificationResult);

    /**
     * Returns the settings together in one AccountPrivateSettingDto, instead of one call per
     * setting.
     */
    public AccountPrivateSettingDto getAllUserSettings(String userGuid);

    // NormalUserSettingController calls the CRM methods inside a catch-all that rethrows from a
    // method without a throws clause, so none of them may throw a checked exception.

    public CRMSettingsDto getUserCRMSettings(String userGuid) throws ItemNotFoundException;

    public void setUserCRMSettings(String userGuid, CRMSettingsDto crmSettingsDto);

    /**
     * tokenJson is the Gson form of the CRM login token.
     */
    public void setUserCRMloginToken(String userGuid, String tokenJson, SalesForceOAuthTokenType tokenType);

    /**
     * The token and its type are read by separate calls, matching the two values that
     * setUserCRMloginToken takes.
     */
    public String getUserCRMLoginToken(String userGuid);

    public SalesForceOAuthTokenType getUserCRMTokenType(String userGuid);

    public void setUserCRMExportMode(String userGuid, CRMExportMode crmExportMode);

    public void cleanUserCRMSettings(String userGuid);

    public void resetUserCRMsettings(String userGuid);
}
