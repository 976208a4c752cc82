/*
 * Immutable start and end index pair into a string; nothing checks that start is at most end or
 * that either lies within the text.
 */
package com.alsara.corefeatures.model.base.text;

/**
 * A range in a string.
 */
public final class Range {

    private final int start;
    private final int end;

    public Range(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getEnd() {
        return end;
    }

    public int getStart() {
        return start;
    }
}
