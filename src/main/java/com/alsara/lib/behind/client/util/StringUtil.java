package com.alsara.lib.behind.client.util;

/**
 * The checks of StringUtils under the names the views and holders call.
 */
public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(final CharSequence input) {
        return StringUtils.isEmpty(input);
    }

    /** Two nulls are equal; a null and a non-null are not. */
    public static boolean isEqual(final String lhs, final String rhs) {
        return StringUtils.equalsCaseSensitiveNullSafe(lhs, rhs);
    }
}
