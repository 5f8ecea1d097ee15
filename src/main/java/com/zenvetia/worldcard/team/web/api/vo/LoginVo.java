/*
 * Login request body checked by bean validation. Email and password must be non-blank, and the
 * local time and platform must be non-null. The two device fields carry no constraint, so nothing
 * in this class enforces them for any platform.
 */
package com.zenvetia.worldcard.team.web.api.vo;

import com.zenvetia.worldcard.team.enums.Platform;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;
import org.joda.time.DateTime;

/**
 * Body of /auth/login_with_ad. clientLocalTime is the caller's current time; deviceId and
 * deviceName are not needed when platform is WEB.
 */
public class LoginVo {

    @NotBlank
    private String email;
    /**
     * There is no toString override, so logging this bean prints only its class and hash, not this
     * field.
     */
    @NotBlank
    private String password;
    @NotNull
    private DateTime clientLocalTime;
    @NotNull
    private Platform platform;
    /**
     * No constraint: null or blank passes validation on every platform, not only WEB.
     */
    private String deviceId;
    private String deviceName;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public DateTime getClientLocalTime() {
        return clientLocalTime;
    }

    public void setClientLocalTime(DateTime clientLocalTime) {
        this.clientLocalTime = clientLocalTime;
    }

    public Platform getPlatform() {
        return platform;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
