package com.alsara.lib.behind.client.util;

/**
 * Stack trace text for error reports.
 */
public final class StackTraces {

    private StackTraces() {
    }

    public static String toStackString(final Throwable throwable) {
        return ThrowableUtils.getStackTrace(throwable);
    }
}
