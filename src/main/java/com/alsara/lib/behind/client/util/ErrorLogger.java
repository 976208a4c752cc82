package com.alsara.lib.behind.client.util;

/**
 * Hands a caught exception to the error log.
 */
public final class ErrorLogger {

    private ErrorLogger() {
    }

    public static void log(final Throwable throwable) {
        Logs.logError(throwable);
    }
}
