/*
 * Holds a token and where it was issued to, with no setters, so the values never change after
 * construction. TokenAuthenticationFilter puts one into the authentication details, and
 * SecurityUtils.getCurrentLoginUserToken reads it back.
 */
package com.zenvetia.worldcard.team.auth;

import com.zenvetia.worldcard.team.enums.Platform;

/**
 * A login token with the platform, address, device and host it was issued to.
 */
public class TokenInfo {

    private String token;
    private Platform platform;
    private String ip;
    private String deviceId;
    private String hostname;

    /**
     * Every value is stored as given, and nulls are accepted.
     */
    public TokenInfo(String token, Platform platform, String ip, String deviceId, String hostname) {
        this.token = token;
        this.platform = platform;
        this.ip = ip;
        this.deviceId = deviceId;
        this.hostname = hostname;
    }

    public String getToken() {
        return token;
    }

    public Platform getPlatform() {
        return platform;
    }

    public String getIp() {
        return ip;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getHostname() {
        return hostname;
    }
}
