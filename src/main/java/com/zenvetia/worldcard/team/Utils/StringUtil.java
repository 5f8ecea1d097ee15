/*
 * Static helpers that treat a null string like an empty one, for emptiness tests and
 * case-insensitive ordering.
 */
package com.zenvetia.worldcard.team.Utils;

/**
 * Null-safe string tests.
 */
public class StringUtil {

    public static boolean IsStringNullorEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * 0 when both texts are equal ignoring case, a null text counting as "".
     */
    public static int Compare(String first, String second) {
        // Example: Compare(null, "") is 0, Compare("B", "a") is positive, and Compare("a", null)
        // is positive.
        return (first == null ? "" : first).compareToIgnoreCase(second == null ? "" : second);
    }
}
