/*
 * Immutable count-and-duration value whose equality ignores the concrete class, so it matches any
 * non-null TimedCount with the same two numbers.
 */
package com.alsara.lib.behind.client.datamodel;

/**
 * Immutable TimedCount; its text is the count followed by the duration (e.g. 86 and 1380000
 * give "861380000"), which is what signatures are made from.
 */
public class TimedCountImpl implements TimedCount {

    private final int count;
    private final long duration;

    public TimedCountImpl(final int count, final long duration) {
        this.count = count;
        this.duration = duration;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public boolean hasDuration() {
        // A zero or negative duration counts as unset, so (86, 0) reports no duration.
        return duration > 0;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        // NullTimedCount is excluded even though its numbers are also 0, so (0, 0) never equals
        // the null instance.
        if (!(other instanceof TimedCount) || ((TimedCount) other).isNull()) {
            return false;
        }
        final TimedCount that = (TimedCount) other;
        return count == that.getCount() && duration == that.getDuration();
    }

    @Override
    public int hashCode() {
        return 31 * count + Long.hashCode(duration);
    }

    @Override
    public String toString() {
        // String.valueOf forces text concatenation; without it count and duration would be added
        // as numbers.
        return String.valueOf(count) + duration;
    }
}
