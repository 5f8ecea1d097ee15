/*
 * Four kinds of contact category, including ALL and FAVORITE.
 */
package com.zenvetia.worldcard.team.enums;

public enum CategoryType {
    ALL,
    FAVORITE,
    NORMAL,
    OTHER
}
