/*
 * Answers licence and setting questions by combining three services. The licence mode from
 * SubscriptionService decides where counts and status come from: RegistryService for a buy-out and
 * SubscriptionService for a subscription. SHARE_RULE and SYSTEM_CRM are read through
 * CompanyGlobalInfoService, so an empty company guid means the first company there. Removing the
 * CRM setting goes to the dao directly.
 */
package com.zenvetia.worldcard.team.service.impl;

import com.zenvetia.worldcard.team.dao.GlobalinfocompanyDao;
import com.zenvetia.worldcard.team.dto.AccountInfo;
import com.zenvetia.worldcard.team.entity.Globalinfocompany;
import com.zenvetia.worldcard.team.enums.LicenseMode;
import com.zenvetia.worldcard.team.enums.ShareRule;
import com.zenvetia.worldcard.team.enums.SubscriptionStatus;
import com.zenvetia.worldcard.team.enums.SupportCRM;
import com.zenvetia.worldcard.team.exception.ItemNotFoundException;
import com.zenvetia.worldcard.team.service.CompanyGlobalInfoService;
import com.zenvetia.worldcard.team.service.RegistryService;
import com.zenvetia.worldcard.team.service.SubscriptionService;
import com.zenvetia.worldcard.team.service.SystemSettingService;
import com.zenvetia.worldcard.team.web.api.vo.LicenseVo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * System settings of a company, read from the stored settings: the licence (mode from
 * SUBSCRIBE_LICENSE_MODE, the registration state of this server, the subscription state), the
 * licensed account count, and the company settings SHARE_RULE and SYSTEM_CRM. The only
 * SystemSettingService bean.
 */
@Service
@Transactional
public class DatabaseSystemSettingService implements SystemSettingService {

    private static final Logger LOG = LoggerFactory.getLogger(DatabaseSystemSettingService.class);

    @Autowired
    private CompanyGlobalInfoService companyGlobalInfoService;

    @Autowired
    private GlobalinfocompanyDao globalinfocompanyDao;

    @Autowired
    private SubscriptionService subscriptionService;

    @Autowired
    private RegistryService registryService;

    /**
     * The account limit of the company's licence: the registered licence count on a buy-out licence
     * (validOnly: only registrations still in force on this machine), the subscription's account
     * limit on a subscription, 0 without a licence.
     */
    @Override
    public int getLicenseCount(String companyGuid, boolean validOnly) {
        LicenseMode licenseMode = subscriptionService.getLicenseMode(companyGuid);
        int count = 0;
        // Any mode other than BUYOUT and SUBSCRIPTION leaves the count at 0.
        switch (licenseMode) {
            case BUYOUT:
                // The registry count is asked without a company guid.
                count = registryService.getLicenseCount(validOnly);
                break;
            case SUBSCRIPTION:
                count = subscriptionService.getAccountLimit(companyGuid);
                break;
            default:
                break;
        }
        LOG.debug("getLicenseCount company={} mode={} count={}", companyGuid, licenseMode, count);
        return count;
    }

    @Override
    public LicenseVo GetLicense(String companyGuid) {
        LicenseVo licenseVo = new LicenseVo();
        LicenseMode licenseMode = subscriptionService.getLicenseMode(companyGuid);
        licenseVo.setLicenseMode(licenseMode);
        // The register status is set for every mode, including no licence.
        licenseVo.setServerRegisterStatus(registryService.GetRegisterStatus(companyGuid));
        switch (licenseMode) {
            case BUYOUT:
                // A buy-out has a fixed status, so the subscription service is not asked.
                licenseVo.setSubscriptionStatus(SubscriptionStatus.BUYOUT);
                break;
            case SUBSCRIPTION:
                licenseVo.setSubscriptionStatus(subscriptionService.getSubScriptionStatus(companyGuid));
                break;
            default:
                // Every other mode reports NONE.
                licenseVo.setSubscriptionStatus(SubscriptionStatus.NONE);
                break;
        }
        return licenseVo;
    }

    @Override
    @Transactional(noRollbackFor = ItemNotFoundException.class)
    public ShareRule getShareRule(AccountInfo accountInfo) {
        Globalinfocompany info = companyGlobalInfoService.getPropertiesByKey("SHARE_RULE", accountInfo.getCompanyGuid());
        if (info == null || info.getConfigValue() == null) {
            throw new ItemNotFoundException("No share rule setting found.");
        }
        // The text must be an exact constant name such as "BY_SETTING", the value
        // CompanyServiceImpl writes. Any other text throws IllegalArgumentException, not
        // ItemNotFoundException.
        return ShareRule.valueOf(info.getConfigValue());
    }

    @Override
    @Transactional(noRollbackFor = ItemNotFoundException.class)
    public SupportCRM getSystemCRM(AccountInfo accountInfo) throws ItemNotFoundException {
        Globalinfocompany info = companyGlobalInfoService.getPropertiesByKey("SYSTEM_CRM", accountInfo.getCompanyGuid());
        // Unlike the share rule, an empty value also counts as missing here.
        if (info == null || info.getConfigValue() == null || info.getConfigValue().isEmpty()) {
            throw new ItemNotFoundException("No system CRM setting found.");
        }
        return SupportCRM.valueOf(info.getConfigValue());
    }

    @Override
    public void removeSystemCRM(AccountInfo accountInfo) {
        // Deletes every SYSTEM_CRM row stored under the guid as given; with none, nothing changes.
        // Afterwards getSystemCRM throws ItemNotFoundException.
        globalinfocompanyDao.delete(globalinfocompanyDao.findByKeyAndCompany("SYSTEM_CRM", accountInfo.getCompanyGuid()));
        LOG.info("System CRM setting of company {} removed", accountInfo.getCompanyGuid());
    }
}
