package com.lanvevo.f.o.a.b.b.b.query;

/**
 * Immutable offset and size pair for paging; neither value is checked for sign or range.
 */
public class PagedCounter {
    private final long offset;
    private final int size;

    public PagedCounter(long offset, int size) {
        this.offset = offset;
        this.size = size;
    }

    public long getOffset() {
        return offset;
    }

    public int getSize() {
        return size;
    }
}
