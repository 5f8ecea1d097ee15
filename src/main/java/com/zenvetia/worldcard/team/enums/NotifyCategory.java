/*
 * Only SYSTEM; Notice stores it by name in notifycategory.
 */
package com.zenvetia.worldcard.team.enums;

public enum NotifyCategory {
    SYSTEM
}
