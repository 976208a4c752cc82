/*
 * Reads typed values from a string-to-string map with fallbacks. Preconditions throws
 * IllegalArgumentException for a null map or an empty key. A missing key yields the default, and
 * text that does not parse is logged through Logs.logError and also yields the default.
 */
package com.alsara.lib.behind.client.util;

import com.google.common.base.Preconditions;

import java.util.Map;

public final class MapUtils {
    public static int getInt(
            Map<String, String> map, String key, int defaultValue) {
        Preconditions.checkArgument(map != null);
        Preconditions.checkArgument(!StringUtils.isEmpty(key));

        int value = defaultValue;
        // For example, {"n":"12"} gives 12, and {"n":"x"} logs the error and keeps the default. A
        // key mapped to null also fails to parse and falls back.
        if (!StringUtils.isEmpty(key) && map.containsKey(key)) {
            try {
                value = Integer.parseInt(map.get(key));
            } catch (NumberFormatException nfe) {
                Logs.logError(nfe);
            }
        }

        return value;
    }

    public static long getLong(
            Map<String, String> map, String key, long defaultValue) {
        Preconditions.checkArgument(map != null);
        Preconditions.checkArgument(!StringUtils.isEmpty(key));

        long value = defaultValue;
        // Same flow as getInt, but values beyond int range parse here.
        if (!StringUtils.isEmpty(key) && map.containsKey(key)) {
            try {
                value = Long.parseLong(map.get(key));
            } catch (NumberFormatException nfe) {
                Logs.logError(nfe);
            }
        }

        return value;
    }

    public static String getString(Map<String, String> map, String key) {
        Preconditions.checkArgument(map != null);
        Preconditions.checkArgument(!StringUtils.isEmpty(key));

        // A missing key gives an empty string.
        String value = "";
        if (!StringUtils.isEmpty(key) && map.containsKey(key)) {
            // A key that is present but maps to null returns null, not "".
            value = map.get(key);
        }

        return value;
    }
}
