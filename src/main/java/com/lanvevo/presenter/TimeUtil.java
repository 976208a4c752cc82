/*
 * Compares timestamps by calendar day in the default time zone.
 */
package com.lanvevo.presenter;

import java.util.TimeZone;

public class TimeUtil {

    public static final long rawOffset = TimeZone.getDefault().getRawOffset();

    public static boolean isSameDay(long ts1, long ts2) {
        // Shifts both timestamps by the zone's raw offset, ignoring daylight saving, then compares
        // whole 86,400,000 ms days.
        return (rawOffset + ts1) / (24 * 60 * 60 * 1000) == (rawOffset + ts2) / (24 * 60 * 60 * 1000);
    }
}
