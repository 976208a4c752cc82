/*
 * A keyed item with start and end values stored as given, with no check that the start is not
 * after the end. The end field is protected, so subclasses can read it without the getter.
 */
package com.alsara.corefeatures.summary.extra;

public class SpanItem extends KeyedItem {

    private final long start;
    protected final long end;

    public SpanItem(long id, long key, long start, long end) {
        super(id, key);
        this.start = start;
        this.end = end;
    }

    /**
     * 获取开始 span
     * @return 开始 span
     */
    public long getStart() {
        return start;
    }

    /**
     * 获取结束span
     * @return 结束span
     */
    public long getEnd() {
        return end;
    }
}
