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
     * The only caller passes false; what the flag selects is not visible there.
     */
    public int getLicenseCount(boolean flag);

    /**
     * The only caller passes false as the fifth argument; what it selects is not visible there.
     */
    public void register(String email, String licenseCode, String companyName, String companyTel, boolean flag,
            String country);

    public void clearRegistry();

    public void ReRegister(String email, String licenseCode);

    public LoginCode getLoginCode();

    public LoginCode getfakeLoginCode();
}
