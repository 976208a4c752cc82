package com.alsara.lib.behind.client.util;

/**
 * Logger of the transport and cache code; writes through Logs.
 */
public class Logger extends Logs {

    public static void debug(final String message) {
        logDebug(message);
    }

    public static void d(final String message) {
        logDebug(message);
    }

    public static void log2(final String message) {
        log(message);
    }

    public static void error(final Throwable error) {
        logError(error);
    }
}
