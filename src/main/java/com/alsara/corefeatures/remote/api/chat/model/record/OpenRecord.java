/*
 * Immutable TimedRecord that carries a lower and an upper bound next to the id, start and end
 * time; its fields match ClosedRecord's and only the type differs.
 */
package com.alsara.corefeatures.remote.api.chat.model.record;

public final class OpenRecord extends TimedRecord {
    private final long lowerBound;
    private final long upperBound;

    public OpenRecord(long id, long startTime, long endTime, long lowerBound, long upperBound) {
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
