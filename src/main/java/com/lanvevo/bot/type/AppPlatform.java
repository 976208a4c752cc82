/*
 * Application platform kinds with integer codes, and a lookup from a code back to its constant.
 */
package com.lanvevo.bot.type;

public enum AppPlatform {
    UNKNOWN(0), COCOS(1), H5_LINK(2), APPLETS(4), PLUGIN(5);

    private final int value;

    AppPlatform(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans the values in order; any unmatched code, such as 3, falls back to UNKNOWN.
     */
    public static AppPlatform from(int type) {
        AppPlatform appPlatformType = UNKNOWN;
        for (AppPlatform appPlatform : AppPlatform.values()) {
            if (type == appPlatform.getValue()) {
                appPlatformType = appPlatform;
                break;
            }
        }

        return appPlatformType;
    }

}
