package com.alsara.lib.behind.client.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Text of throwables for logs and reports.
 */
public final class ThrowableUtils {

    private ThrowableUtils() {
    }

    /** The class and message, e.g. "java.io.IOException: closed". */
    public static String describe(final Throwable throwable) {
        return String.valueOf(throwable);
    }

    /** The full stack trace, with its causes. */
    public static String getStackTrace(final Throwable throwable) {
        final StringWriter text = new StringWriter();
        throwable.printStackTrace(new PrintWriter(text));
        return text.toString();
    }

    public static String stackTraceOf(final Throwable throwable) {
        return getStackTrace(throwable);
    }
}
