package com.alsara.corefeatures.chat.entity.message.record;

/**
 * One row of RoomCursorRangeTable: a room and the start and end cursors of its message range.
 */
public final class RoomCursorRange {
    private final long roomId;
    private final long startCursor;
    private final long endCursor;

    public RoomCursorRange(long roomId, long startCursor, long endCursor) {
        this.roomId = roomId;
        this.startCursor = startCursor;
        this.endCursor = endCursor;
    }

    public long getRoomId() {
        return roomId;
    }

    public long getStartCursor() {
        return startCursor;
    }

    public long getEndCursor() {
        return endCursor;
    }
}
