/*
 * Immutable holder for a start and an end long plus a boolean flag.
 */
package com.alsara.corefeatures.request.range;

public final class RangeWindow {
    private final long end;
    private final  boolean flag;
    private final  long start;

    /**
     * The arguments go in start, flag, end order, and nothing checks that start is at most end.
     */
    public RangeWindow(long start, boolean flag, long end) {
        this.start = start;
        this.flag = flag;
        this.end = end;
    }

    public long getEnd() {
        return end;
    }

    public long getStart() {
        return start;
    }

    public  boolean isFlag() {
        return flag;
    }
}
