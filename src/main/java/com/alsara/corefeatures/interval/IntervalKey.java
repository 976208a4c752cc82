/*
 * Holds a start and end pair without equals or hashCode, so comparisons use identity.
 */
package com.alsara.corefeatures.interval;

public final class IntervalKey {
    private final long start, end;

    public IntervalKey(long start, long end) {
        this.start = start;
        this.end = end;
    }
}
