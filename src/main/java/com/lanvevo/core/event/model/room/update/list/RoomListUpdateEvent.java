package com.lanvevo.core.event.model.room.update.list;

import com.alsara.corefeatures.model.message.ChatType;

/**
 * Tells listeners that the message list of one room changed and should be redrawn.
 */
public final class RoomListUpdateEvent {

    private final ChatType roomType;
    private final long roomId;

    public RoomListUpdateEvent(ChatType roomType, long roomId) {
        this.roomType = roomType;
        this.roomId = roomId;
    }

    public ChatType getRoomType() {
        return roomType;
    }

    public long getRoomId() {
        return roomId;
    }
}
