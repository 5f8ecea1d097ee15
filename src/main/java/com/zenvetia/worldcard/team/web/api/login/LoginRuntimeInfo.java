/*
 * Immutable holder, built once per login or token refresh and passed down the whole rule chain
 * unchanged, so every handler sees the same request values and the same server time. The
 * constructor stores its arguments as given, with no checks, and the getters return them.
 */
package com.zenvetia.worldcard.team.web.api.login;

import com.zenvetia.worldcard.team.enums.Platform;
import com.zenvetia.worldcard.team.enums.ServerType;
import com.zenvetia.worldcard.team.web.api.vo.LicenseVo;

import org.joda.time.DateTime;

/**
 * What the login rule handlers check: the login request, the company licence, the server's time
 * and edition. Fields the caller does not know are null (token refresh passes e-mail, licence and
 * server type only).
 */
public class LoginRuntimeInfo {

    private final String email;
    private final String password;
    private final LicenseVo licenseVo;
    /**
     * LocalTimeRuleHandler compares this with serverTime by wall-clock reading only, so its zone
     * does not matter.
     */
    private final DateTime clientLocalTime;
    private final Platform platform;
    /**
     * Checked by AccountSecurityRuleHandler. LoginTokenPlatformRuleHandler also matches it, along
     * with remoteIpaddress, against the bound list.
     */
    private final String deviceId;
    private final String deviceName;
    /**
     * The client address tested by the IP rules. LoginTokenPlatformRuleHandler also accepts it as
     * a bound entry in place of the device id.
     */
    private final String remoteIpaddress;
    /**
     * One timestamp is shared by the time check, the login record and the backup/restore record,
     * so all of them use the same moment.
     */
    private final DateTime serverTime;
    /**
     * LowSystemMemoryRuleHandler skips its memory test only when this is SYNOLOGY_NAS.
     */
    private final ServerType serverType;

    public LoginRuntimeInfo(String email, String password, LicenseVo licenseVo, DateTime clientLocalTime,
            Platform platform, String deviceId, String deviceName, String remoteIpaddress, DateTime serverTime,
            ServerType serverType) {
        this.email = email;
        this.password = password;
        this.licenseVo = licenseVo;
        this.clientLocalTime = clientLocalTime;
        this.platform = platform;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.remoteIpaddress = remoteIpaddress;
        this.serverTime = serverTime;
        this.serverType = serverType;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public LicenseVo getLicenseVo() {
        return licenseVo;
    }

    public DateTime getClientLocalTime() {
        return clientLocalTime;
    }

    public Platform getPlatform() {
        return platform;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getRemoteIpaddress() {
        return remoteIpaddress;
    }

    public DateTime getServerTime() {
        return serverTime;
    }

    public ServerType getServerType() {
        return serverType;
    }

    /**
     * Logged by LoginController; the password is left out.
     */
    @Override
    public String toString() {
        return "LoginRuntimeInfo{email=" + email + ", licenseVo=" + licenseVo + ", clientLocalTime=" + clientLocalTime
                + ", platform=" + platform + ", deviceId=" + deviceId + ", deviceName=" + deviceName
                + ", remoteIpaddress=" + remoteIpaddress + ", serverTime=" + serverTime + ", serverType=" + serverType
                + "}";
    }
}
