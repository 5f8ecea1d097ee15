/*
 * Declares subscription licensing for companies: status, licence mode, account limits, stored
 * subscription info, database signing checks, redeem codes, licence validation, startup hooks and
 * requests to a dispatch server. Most methods are scoped by company GUID, and a few take an
 * account GUID instead.
 */
package com.zenvetia.worldcard.team.service;

import com.zenvetia.worldcard.team.dto.AccountInfo;
import com.zenvetia.worldcard.team.dto.ServerStatus;
import com.zenvetia.worldcard.team.enums.Country;
import com.zenvetia.worldcard.team.enums.LicenseMode;
import com.zenvetia.worldcard.team.enums.SubscriberCreateType;
import com.zenvetia.worldcard.team.enums.SubscriptionStatus;
import com.zenvetia.worldcard.team.web.api.vo.LicenseVo;
import com.zenvetia.worldcard.team.web.api.vo.SubscriptionInfoVo;

import java.time.LocalDate;

/**
 * Subscription licensing of companies. Implemented by SubscriptionServiceImpl.
 */
public interface SubscriptionService {

    public SubscriptionStatus getSubScriptionStatus(String companyGuid);

    public void setLicenseMode(String companyGuid, LicenseMode licenseMode);

    public LicenseMode getLicenseMode(String companyGuid);

    /**
     * Returns a primitive long counted across all companies, not per company.
     */
    public long getAllCompanyAccountCount();

    /**
     * SetServiceID stores a service ID for a company, and getCompanyIDByServiceID maps back from
     * one.
     */
    public void SetServiceID(String serviceID, String companyGuid);

    public ServerStatus getServerStatus(String accountGuid);

    /**
     * Returns null when the company has no stored subscription info.
     */
    public SubscriptionInfoVo getSubscriptionInfo(String companyGuid);

    public int getAccountLimit(String companyGuid);

    /**
     * Takes both an account GUID and a company GUID.
     */
    public String getSubscriptionURL(String accountGuid, String companyGuid);

    public boolean IsCurrentLocateSupportSubscription();

    /**
     * CheckDBSign, SignDBSign and MakeDataBaseSign each take only a company GUID and return
     * nothing, so a failed check can surface only as an unchecked exception.
     */
    public void CheckDBSign(String companyGuid);

    public void SignDBSign(String companyGuid);

    public void SubscribByRedeem(String redeemCode, String companyGuid);

    /**
     * Also takes the current login account and two flags: one for whether tokens must be
     * invalidated, one for hiding the account in notices.
     */
    public void CheckLicenseValidate(String companyGuid, boolean isNeedToInvalidateToken, AccountInfo currentLoginAccount,
            boolean hideAccountInNotice);

    public void MakeDataBaseSign(String companyGuid);

    public boolean CheckSerialBelongSubscription(String serialCode);

    public void DownloadSubscriptionInfo(String companyGuid);

    public void CheckLastValidateTime();

    /**
     * serviceDayLeft is a long number of days.
     */
    public void ConvertToSubscription(String eMail, String companyName, String telphone, Country country, String contactName,
            long serviceDayLeft, String companyGuid);

    /**
     * validateDate is a java.time LocalDate, while the other services use Joda DateTime.
     */
    public void Initial(String eMail, String companyName, String telphone, Country country, String contactName, int accountNum,
            LocalDate validateDate, SubscriberCreateType subscriberCreateType, String serialCode, String companyGuid);

    /**
     * The two startup hooks take no arguments and return nothing.
     */
    public void freeTrialServerStartup();

    public LicenseVo GetLicense(String companyGuid);

    public String getCompanyIDByServiceID(String serviceID);

    public void MessageToDispatchServerReady();

    /**
     * Both dispatch-server requests take an API URL and a body string and return a String.
     */
    public String RequestToDispatchServerPassByPRS(String apiUrl, String bodyString);

    public String RequestToDispatchServerFromFreeTrialPassByPRS(String apiUrl, String bodyString);

    public void googleCloudServerStartup();
}
