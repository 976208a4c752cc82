package com.lanvevo.android.cache;

/**
 * Common helpers, kept as nested classes like CacheUtils'.
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    /**
     * Value helpers; parsing and emptiness checks are done by the matching CacheUtils helpers.
     */
    public static final class ValueUtils {

        private ValueUtils() {
        }

        /**
         * The text as shown and compared (a country's name, dial code or letter); "" for null.
         */
        public static String encode(String name) {
            return name == null ? "" : name;
        }

        public static int parseInt(String text) {
            return CacheUtils.ExceptionUtils.parseInt(text);
        }

        public static boolean isEmpty(CharSequence text) {
            return CacheUtils.ExceptionUtils.isEmpty(text);
        }

        /** An id is empty when unset: 0, or -1 where "none" is returned. */
        public static boolean isEmpty(long id) {
            return id <= 0;
        }
    }
}
