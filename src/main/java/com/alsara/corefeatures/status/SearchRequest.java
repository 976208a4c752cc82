/*
 * Converts between integer search scope codes and SearchScope constants through from and getValue.
 * The outer class holds nothing but this enum.
 */
package com.alsara.corefeatures.status;

public final class SearchRequest {

    public enum SearchScope {
        UNKNOWN(-1),
        DIRECTORY(0),
        CONTENT(1);

        private final int code;

        private SearchScope(int value) {
            this.code = value;
        }

        /**
         * Only 0 and 1 match a named scope, and every other value, for example 2, yields UNKNOWN.
         */
        public static SearchScope from(int value) {
            SearchScope result = UNKNOWN;
            for (SearchScope scope : values()) {
                if (scope.getValue() == value) {
                    result = scope;
                }
            }
            return result;
        }

        public int getValue() {
            return this.code;
        }
    }

}
