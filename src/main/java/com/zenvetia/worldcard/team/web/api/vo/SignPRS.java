/*
 * Write-only bean: it has only setters, because Gson reads the fields directly when it serializes.
 * Fields left unset are null, and Gson omits null fields by default, so an unset value sends no
 * key at all.
 */
package com.zenvetia.worldcard.team.web.api.vo;

import java.time.LocalDate;

/**
 * Body of the subscription server's /api/sub/token, /api/sub/check and /api/sub/sign_in calls,
 * sent as JSON by Gson: the field names are the JSON keys.
 */
public class SignPRS {

    private String serviceId;
    private String wctAccountGuid;
    private String signInDailyGuid;
    private String dbsign;
    private String macaddress;
    private String ip;
    private String wctVersione;
    /**
     * The JSON key is spelled wctVersione, like the field, so renaming the field changes what the
     * server receives.
     */
    private String webVersion;
    private LocalDate signInDate;

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setWctAccountGuid(String wctAccountGuid) {
        this.wctAccountGuid = wctAccountGuid;
    }

    public void setSignInDailyGuid(String signInDailyGuid) {
        this.signInDailyGuid = signInDailyGuid;
    }

    public void setDbsign(String dbsign) {
        this.dbsign = dbsign;
    }

    public void setMacaddress(String macaddress) {
        this.macaddress = macaddress;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setWctVersione(String wctVersione) {
        this.wctVersione = wctVersione;
    }

    public void setWebVersion(String webVersion) {
        this.webVersion = webVersion;
    }

    public void setSignInDate(LocalDate signInDate) {
        this.signInDate = signInDate;
    }
}
