package com.alsara.lib.behind.client.util;

/**
 * Text of an exception for error reports: its full stack trace.
 */
public final class ExceptionFormatter {

    private ExceptionFormatter() {
    }

    public static String format(final Throwable throwable) {
        return ThrowableUtils.getStackTrace(throwable);
    }
}
