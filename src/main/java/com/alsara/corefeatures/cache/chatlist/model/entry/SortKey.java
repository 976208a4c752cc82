package com.alsara.corefeatures.cache.chatlist.model.entry;

import com.alsara.corefeatures.model.message.ChatType;

/**
 * compareTo looks only at timestamp, so keys that differ only in roomType or roomId compare as
 * equal.
 */
public final class SortKey implements Comparable {

    private final ChatType roomType;

    private final long roomId;

    private final long timestamp;

    @Override
    public final int compareTo(Object o) {
        // A non-SortKey argument throws ClassCastException.
        return compareTimestamp((SortKey) o);
    }

    public SortKey(ChatType roomType, long roomId, long timestamp) {
        this.roomType = roomType;
        this.roomId = roomId;
        this.timestamp = timestamp;
    }


    public long getRoomId() {
        return roomId;
    }

    public final ChatType getRoomType() {
        return this.roomType;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    // Orders by descending timestamp.
    public final int compareTimestamp(SortKey sortKey) {
        // The arguments are swapped to sort in descending order: for timestamps 5 and 9, the key
        // with 9 sorts first.
        return Long.compare(sortKey.getTimestamp(), getTimestamp());
    }
}
