/*
 * Describes one recent login as an immutable value: the only constructor sets all four fields, and
 * there are no setters.
 */
package com.zenvetia.worldcard.team.dto;

import org.joda.time.DateTime;

/**
 * One recent login of an account on a platform: the device and address it came from and when.
 */
public class DeviceInfoLess {

    private String deviceId;
    private String deviceName;
    private String ip;
    /**
     * Held as given; the constructor checks none of its arguments, so null is accepted.
     */
    private DateTime loginTime;

    public DeviceInfoLess(String deviceId, String deviceName, String ip, DateTime loginTime) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.ip = ip;
        this.loginTime = loginTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getIp() {
        return ip;
    }

    public DateTime getLoginTime() {
        return loginTime;
    }
}
