package com.lanvevo.android.util;

import android.os.Build;

/**
 * Checks of the platform version the app runs on.
 */
public final class VersionUtils {

    private VersionUtils() {
    }

    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }
}
