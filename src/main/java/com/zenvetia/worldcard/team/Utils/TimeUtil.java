/*
 * Static Joda-Time helpers: they pick the later of two times, give the epoch in UTC as a starting
 * marker, and print the current UTC time.
 */
package com.zenvetia.worldcard.team.Utils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Joda time helpers of the sync code.
 */
public class TimeUtil {

    /**
     * The later of the two times; a null one is passed over.
     */
    public static DateTime GetAfter(DateTime first, DateTime second) {
        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }
        // When both times are equal, isAfter is false and second is returned.
        return first.isAfter(second) ? first : second;
    }

    /**
     * The epoch, meaning "nothing yet".
     */
    public static DateTime GetZeroTime() {
        return new DateTime(0L, DateTimeZone.UTC);
    }

    public static String PrintCurrentUTCTime() {
        // Printed in ISO-8601 form, ending in Z because of the UTC zone.
        return DateTime.now(DateTimeZone.UTC).toString();
    }
}
