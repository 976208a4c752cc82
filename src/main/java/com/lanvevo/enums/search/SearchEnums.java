/*
 * Codes the two search modes, 0 for fuzzy and 1 for exact, read through getValue. No lookup exists
 * from an int back to a mode.
 */
package com.lanvevo.enums.search;

public final class SearchEnums {

    public static final class SearchHolder {

        public static enum SearchMode {
            FUZZY_SEARCH(0),
            EXACT_SEARCH(1);

            private final int value;

            private SearchMode(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }
    }

}
