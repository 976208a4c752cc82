package com.lanvevo.f.o.a.b.b.b.query;

/**
 * Immutable group id and size pair for paging; neither value is checked for sign or range.
 */
public class PagedCounter {
    private final long groupId;
    private final int size;

    public PagedCounter(long groupId, int size) {
        this.groupId = groupId;
        this.size = size;
    }

    public long getGroupId() {
        return groupId;
    }

    public int getSize() {
        return size;
    }
}
