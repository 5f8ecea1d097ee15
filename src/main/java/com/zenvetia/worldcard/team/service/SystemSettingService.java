/*
 * Declares licence counts, the licence, the share rule and the CRM setting as seen by one company,
 * and removing that CRM setting.
 */
package com.zenvetia.worldcard.team.service;

import com.zenvetia.worldcard.team.dto.AccountInfo;
import com.zenvetia.worldcard.team.enums.ShareRule;
import com.zenvetia.worldcard.team.enums.SupportCRM;
import com.zenvetia.worldcard.team.exception.ItemNotFoundException;
import com.zenvetia.worldcard.team.web.api.vo.LicenseVo;

/**
 * System settings as seen by one company. The AccountInfo arguments are the calling account,
 * whose company is meant.
 */
public interface SystemSettingService {

    public int getLicenseCount(String companyGuid, boolean validOnly);

    /**
     * Has the same signature as SubscriptionService.GetLicense.
     */
    public LicenseVo GetLicense(String companyGuid);

    public ShareRule getShareRule(AccountInfo accountInfo);

    /**
     * Declares the checked ItemNotFoundException, so callers must handle the case of no CRM.
     * removeSystemCRM declares none.
     */
    public SupportCRM getSystemCRM(AccountInfo accountInfo) throws ItemNotFoundException;

    public void removeSystemCRM(AccountInfo accountInfo);
}
