/*
 * Plain bean that combines three enums into one reply. Each field starts null and is set on its
 * own, so a caller may fill only some of them, and toString shows all three for logging.
 */
package com.zenvetia.worldcard.team.web.api.vo;

import com.zenvetia.worldcard.team.enums.LicenseMode;
import com.zenvetia.worldcard.team.enums.ServerRegisterStatus;
import com.zenvetia.worldcard.team.enums.SubscriptionStatus;

/**
 * The license state of a company: how it is licensed (buy-out or subscription), its registration
 * status and its subscription status.
 */
public class LicenseVo {

    private ServerRegisterStatus serverRegisterStatus;
    /**
     * Set independently of licenseMode: nothing here requires this status or clears it for either
     * mode.
     */
    private SubscriptionStatus subscriptionStatus;
    /**
     * Null until set; no default mode is chosen in this class.
     */
    private LicenseMode licenseMode;

    public ServerRegisterStatus getServerRegisterStatus() {
        return serverRegisterStatus;
    }

    public void setServerRegisterStatus(ServerRegisterStatus serverRegisterStatus) {
        this.serverRegisterStatus = serverRegisterStatus;
    }

    public SubscriptionStatus getSubscriptionStatus() {
        return subscriptionStatus;
    }

    public void setSubscriptionStatus(SubscriptionStatus subscriptionStatus) {
        this.subscriptionStatus = subscriptionStatus;
    }

    public LicenseMode getLicenseMode() {
        return licenseMode;
    }

    public void setLicenseMode(LicenseMode licenseMode) {
        this.licenseMode = licenseMode;
    }

    @Override
    public String toString() {
        return "LicenseVo{serverRegisterStatus=" + serverRegisterStatus + ", subscriptionStatus="
                + subscriptionStatus + ", licenseMode=" + licenseMode + "}";
    }
}
