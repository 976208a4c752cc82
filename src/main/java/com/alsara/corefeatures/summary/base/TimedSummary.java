/*
 * Adds a creation time, stored as given without any check, to the name and description kept in
 * SummaryBase.
 */
package com.alsara.corefeatures.summary.base;

/**
 * base information with time record
 */
public final class TimedSummary extends SummaryBase {

    private final long createdAt;

    public TimedSummary(String name, String description, long createdAt) {
        super(name, description);
        this.createdAt = createdAt;
    }

    public long getCreatedAt() {
        return createdAt;
    }
}
