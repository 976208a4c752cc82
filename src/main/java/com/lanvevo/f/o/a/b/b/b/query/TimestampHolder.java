package com.lanvevo.f.o.a.b.b.b.query;

/**
 * Immutable holder for a single long group id.
 */
public class TimestampHolder {
    private final long groupId;

    public TimestampHolder(long groupId) {
        this.groupId = groupId;
    }

    public long getGroupId() {
        return groupId;
    }
}
