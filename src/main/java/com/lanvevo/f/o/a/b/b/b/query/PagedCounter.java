package com.lanvevo.f.o.a.b.b.b.query;

/**
 * Immutable group id and page number pair for paging; neither value is checked for sign or range.
 */
public class PagedCounter {
    private final long groupId;
    private final int page;

    public PagedCounter(long groupId, int page) {
        this.groupId = groupId;
        this.page = page;
    }

    public long getGroupId() {
        return groupId;
    }

    public int getPage() {
        return page;
    }
}
