package com.alsara.lib.behind.client.util;

/**
 * Short text of an exception: its class and message.
 */
public final class ExceptionUtil {

    private ExceptionUtil() {
    }

    public static String describe(final Throwable throwable) {
        return ThrowableUtils.describe(throwable);
    }
}
