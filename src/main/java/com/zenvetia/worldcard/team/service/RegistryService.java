/*
 * Declares the server type, the registration status per company, licence counting, registration
 * and re-registration, clearing the registry and getting a LoginCode.
 */
package com.zenvetia.worldcard.team.service;

import com.zenvetia.worldcard.team.dto.LoginCode;
import com.zenvetia.worldcard.team.enums.ServerRegisterStatus;
import com.zenvetia.worldcard.team.enums.ServerType;

/**
 * Product registration and licence state of this server.
 */
public interface RegistryService {

    public ServerType GetServerType();

    public ServerRegisterStatus GetRegisterStatus(String companyGuid);

    public boolean IsAnyRegisterSupportSubscription();

    /**
     * validOnly chooses whether to count only valid licences. SystemSettingService.getLicenseCount
     * takes the same flag plus a company GUID.
     */
    public int getLicenseCount(boolean validOnly);

    /**
     * Takes a reRegister flag, next to the separate ReRegister method that takes only email and
     * licence code.
     */
    public void register(String email, String licenseCode, String companyName, String companyTel, boolean reRegister,
            String country);

    public void clearRegistry();

    public void ReRegister(String email, String licenseCode);

    public LoginCode getLoginCode();

    public LoginCode getfakeLoginCode();
}
