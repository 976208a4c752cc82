package com.lanvevo.android.cache;

/**
 * Common helpers, kept as nested classes like CacheUtils'.
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    /**
     * Value helpers; the work is done by the matching CacheUtils helpers.
     */
    public static final class ValueUtils {

        private ValueUtils() {
        }

        public static String encode(String name) {
            return CacheUtils.NameEncoder.encode(name);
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
