/*
 * Null-tolerant string helpers: equality checks where two nulls are equal and a single null is
 * unequal, emptiness and integer-format checks, and joining any iterable with a one-character
 * delimiter.
 */
package com.alsara.lib.behind.client.util;

public final class StringUtils {

    public static boolean equalsIgnoreCase(String lhs, String rhs) {
        return equalsIgnoreCaseNullSafe(lhs, rhs);
    }

    public static boolean equalsCaseSensitive(String lhs, String rhs) {
        return equalsCaseSensitiveNullSafe(lhs, rhs);
    }

    public static boolean equalsCaseSensitiveNullSafe(String lhs, String rhs) {
        // For example, (null,null) gives true, (null,"a") gives false and ("a","a") gives true.
        return (lhs == null && rhs == null) || (lhs != null && rhs != null && lhs.equals(rhs));
    }

    public static boolean equalsIgnoreCaseNullSafe(String lhs, String rhs) {
        return (lhs == null && rhs == null) || (lhs != null && rhs != null && lhs.equalsIgnoreCase(rhs));
    }

    public static boolean isEmpty(CharSequence input) {
        return input == null || input.length() == 0;
    }

    public static boolean isInteger(String input) {
        // matches requires the whole string to be an optional minus followed by digits. "-12"
        // passes, while "+1", "1.0" and " 1" fail. There is no range check, so digit strings
        // beyond int range still pass.
        return !isEmpty(input) && input.matches("-?\\d+");
    }

    public static String join(Iterable<? extends CharSequence> input, char delimiter) {
        return joinItems(input, delimiter);
    }

    public static String joinLongs(Iterable<Long> input, char delimiter) {
        return joinItems(input, delimiter);
    }

    /**
     * Behaves exactly like joinLongs.
     */
    public static String join2(Iterable<Long> input, char delimiter) {
        return joinLongs(input, delimiter);
    }

    private static <T> String joinItems(Iterable<T> input, char delimiter) {
        // A null iterable and an empty one both give an empty string.
        if (input == null) {
            return "";
        }
        StringBuilder sBuilder = new StringBuilder();

        boolean notFirst = false;

        for (final T element : input) {
            // The flag puts the delimiter before every element except the first, so [1,2,3] with
            // ',' gives "1,2,3". A null element is appended as "null".
            if (notFirst) {
                sBuilder.append(delimiter);
            }
            sBuilder.append(element);
            notFirst = true;
        }

        return sBuilder.toString();
    }
}
