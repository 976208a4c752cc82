package com.lanvevo.f.o.a.b.b.b.entity;

/**
 * Page of red packet records: issued or received, for a user, from a record id, in a year.
 */
public final class SummarySource {
    private final int state;
    private final int userId;
    private final long startId;
    private final int pageSize;
    private final int year;

    public SummarySource(int state, int userId, long startId, int pageSize, int year) {
        this.state = state;
        this.userId = userId;
        this.startId = startId;
        this.pageSize = pageSize;
        this.year = year;
    }

    public int getState() {
        return state;
    }

    public int getUserId() {
        return userId;
    }

    public long getStartId() {
        return startId;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getYear() {
        return year;
    }
}
