/*
 * Five client platforms; PlatformForDevice has the same constants as a distinct type.
 */
package com.zenvetia.worldcard.team.enums;

/**
 * The platform a client calls from.
 */
public enum Platform {
    IOS,
    ANDROID,
    WINDOWS,
    MAC,
    WEB
}
