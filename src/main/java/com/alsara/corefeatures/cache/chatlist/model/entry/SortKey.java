package com.alsara.corefeatures.cache.chatlist.model.entry;

import com.alsara.corefeatures.model.message.ChatType;

/**
 * compareTo looks only at sequence, so keys that differ only in roomType or roomId compare as
 * equal.
 */
public final class SortKey implements Comparable {

    private final ChatType roomType;

    private final long roomId;

    private final long sequence;

    @Override
    public final int compareTo(Object o) {
        // A non-SortKey argument throws ClassCastException.
        return compareSequence((SortKey) o);
    }

    public SortKey(ChatType roomType, long roomId, long j2) {
        this.roomType = roomType;
        this.roomId = roomId;
        this.sequence = j2;
    }


    public long getRoomId() {
        return roomId;
    }

    public final ChatType getRoomType() {
        return this.roomType;
    }

    public final long getSequence() {
        return this.sequence;
    }

    // Orders by descending sequence.
    public final int compareSequence(SortKey sortKey) {
        // The arguments are swapped to sort in descending order: for sequences 5 and 9, the key
        // with 9 sorts first.
        return Long.compare(sortKey.getSequence(), getSequence());
    }
}
