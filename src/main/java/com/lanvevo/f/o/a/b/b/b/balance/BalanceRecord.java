package com.lanvevo.f.o.a.b.b.b.balance;

import com.google.common.base.Optional;

public final class BalanceRecord {
    private final long recordId;
    private final int pageSize;
    private final long anchorId;
    // -1 until a state is assigned
    private int state = -1;

    public BalanceRecord(long recordId, long anchorId, int pageSize) {
        this.recordId = recordId;
        this.anchorId = anchorId;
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
     * An anchor id of zero or below means none, so the record asks for the first page.
     */
    public Optional<Long> getAnchorId() {
        return anchorId > 0 ? Optional.of(anchorId) : Optional.<Long>absent();
    }

    public long getRecordId() {
        return recordId;
    }

    /**
     * True exactly when getAnchorId is absent, for example anchor id 0 or -5.
     */
    public boolean isFirstPage() {
        return !getAnchorId().isPresent();
    }
}
