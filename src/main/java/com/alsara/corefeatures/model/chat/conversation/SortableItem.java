/*
 * Holds a timestamp and sort order for timeline items and gives them a natural order by timestamp
 * alone, newest first.
 */
package com.alsara.corefeatures.model.chat.conversation;

public abstract class SortableItem implements TimelineItem {

    private final long timestamp;
    private final int sortOrder;

    @Override
    public int compareTo(TimelineItem another) {
        return compareByTime(another);
    }

    protected SortableItem(long timestamp, int sortOrder) {
        this.timestamp = timestamp;
        this.sortOrder = sortOrder;
    }

    public int compareByTime(TimelineItem another) {
        long ms = getTimestamp();
        long another2 = another.getTimestamp();
        if (ms == another2) {
            return 0;
        }
        // Larger timestamps come first, so 200 against 100 gives -1. Equal timestamps give 0 and
        // sortOrder is not consulted, so items with the same time tie.
        return ms > another2 ? -1 : 1;
    }
    @Override
    public final long getTimestamp() {
        return timestamp;
    }

    @Override
    public final int getSortOrder() {
        return sortOrder;
    }
}
