/*
 * Interval that also carries a priority value, which this class stores but no method exposes.
 */
package com.alsara.corefeatures.interval;

public final class PriorityInterval extends Interval {
    private final long priority;

    public PriorityInterval(long start, long end, long priority) {
        super(start, end);
        this.priority = priority;
    }
}
