package com.alsara.lib.behind.client.util;

/**
 * Logger of the app and plugin code; writes through Logs.
 */
public class LogUtils extends Logs {

    public static void log(final String tag, final String message) {
        log(tag + ": " + message);
    }

    public static void warn(final String message) {
        logWarn(message);
    }
}
