/*
 * Same five names as Platform, so valueOf on one's name gives the other.
 */
package com.zenvetia.worldcard.team.enums;

/**
 * Platform of a login device. Bound by name from request parameters.
 */
public enum PlatformForDevice {
    IOS,
    ANDROID,
    WINDOWS,
    MAC,
    WEB
}
