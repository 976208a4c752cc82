package com.lanvevo.f.o.a.b.b.b.entity;

/**
 * Page of one red packet's receivers: the packet id, the cursor to go on from and the page size.
 */
public final class RankingSource {
    private final String id;
    private final String cursor;
    private final int pageSize;

    public RankingSource(String id, String cursor, int pageSize) {
        this.id = id;
        this.cursor = cursor;
        this.pageSize = pageSize;
    }

    public String getId() {
        return id;
    }

    public String getCursor() {
        return cursor;
    }

    public int getPageSize() {
        return pageSize;
    }
}
