/*
 * Maps integer recommendation codes to kinds; from returns UNKNOWN for unmatched codes, so 1 gives
 * RANDOM and 3 gives UNKNOWN.
 */
package com.alsara.corefeatures.model.recommend;

public enum RecommendType {

    UNKNOWN(-1),
    GENERAL(0),
    RANDOM(1),
    SPECIFIED(2);

    RecommendType(final int t) {
        value = t;
    }

    public static RecommendType from(final int val) {
        for (final RecommendType m : RecommendType.values())
            if (m.getValue() == val)
                return m;
        return UNKNOWN;
    }

    public int getValue() {
        return value;
    }


    private final int value;
}
