package com.lanvevo.f.o.a.b.b.b.balance;

import com.google.common.base.Optional;

public final class BalanceRecord {
    private final long recordId;
    private final int pageSize;
    private final long deadline;
    // -1 until a state is assigned
    private int state = -1;

    public BalanceRecord(long recordId, long deadline, int pageSize) {
        this.recordId = recordId;
        this.deadline = deadline;
        this.pageSize = pageSize;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * A deadline of zero or below means none, so the record counts as permanent.
     */
    public Optional<Long> getDeadline() {
        return deadline > 0 ? Optional.of(deadline) : Optional.<Long>absent();
    }

    public long getRecordId() {
        return recordId;
    }

    /**
     * True exactly when getDeadline is absent, for example deadline 0 or -5.
     */
    public boolean isPermanent() {
        return !getDeadline().isPresent();
    }
}
