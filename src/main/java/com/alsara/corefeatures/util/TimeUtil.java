/*
 * Returns the current system time in milliseconds through System.currentTimeMillis.
 */
package com.alsara.corefeatures.util;

public final class TimeUtil
{
    public static long currentMillis()
    {
        return System.currentTimeMillis();
    }
}
