/*
 * Pairs one platform with a binding switch and a list of device ids and IP addresses. The class
 * does not itself enforce that the list is empty when binding is off.
 */
package com.zenvetia.worldcard.team.dto;

import com.zenvetia.worldcard.team.enums.Platform;

import java.util.ArrayList;
import java.util.List;

import javax.validation.constraints.NotNull;

/**
 * The security setting of one account on one platform. Every account has five of them, one each
 * for IOS, ANDROID, WINDOWS, MAC and WEB. When bindingDeviceEnable is false,
 * bindingdevicesAndIpConstraint must be empty.
 */
public class AccountSecurityInfo {

    @NotNull
    private Platform platform;
    private boolean bindingDeviceEnable;
    /**
     * Starts empty rather than null, so a list that was never set reads as empty.
     */
    private List<String> bindingdevicesAndIpConstraint = new ArrayList<>();

    public Platform getPlatform() {
        return platform;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public boolean isBindingDeviceEnable() {
        return bindingDeviceEnable;
    }

    public void setBindingDeviceEnable(boolean bindingDeviceEnable) {
        this.bindingDeviceEnable = bindingDeviceEnable;
    }

    /**
     * The bound device ids and allowed IP addresses of this platform.
     */
    public List<String> getBindingdevicesAndIpConstraint() {
        // Returns the stored list itself, so changes a caller makes to it alter this object.
        return bindingdevicesAndIpConstraint;
    }

    public void setBindingdevicesAndIpConstraint(List<String> bindingdevicesAndIpConstraint) {
        // Keeps the given list, not a copy, and accepts null, which replaces the empty default.
        this.bindingdevicesAndIpConstraint = bindingdevicesAndIpConstraint;
    }

    @Override
    public String toString() {
        return "AccountSecurityInfo [platform=" + platform + ", bindingDeviceEnable=" + bindingDeviceEnable + ", bindingdevicesAndIpConstraint="
                + bindingdevicesAndIpConstraint + "]";
    }
}
