/*
 * Two map providers to choose from: Google and Baidu.
 */
package com.zenvetia.worldcard.team.enums;

public enum MapEngine {
    GOOGLE,
    BAIDU
}
