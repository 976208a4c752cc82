/*
 * Immutable TimedRecord that adds a lower and an upper bound to the id, start and end time; the
 * constructor stores both bounds without checking their order.
 */
package com.alsara.corefeatures.remote.api.chat.model.record;

public final class ClosedRecord extends TimedRecord {
    private final long lowerBound;
    private final long upperBound;

    public ClosedRecord(long id, long startTime, long endTime, long lowerBound, long upperBound) {
        super(id, startTime, endTime);
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    public long getLowerBound() {
        return this.lowerBound;
    }

    public long getUpperBound() {
        return this.upperBound;
    }
}
