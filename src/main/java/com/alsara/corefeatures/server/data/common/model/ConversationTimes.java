package com.alsara.corefeatures.server.data.common.model;

import com.alsara.corefeatures.model.message.ChatType;

/**
 * Creation time, together with a room type and a room id.
 */
public final class ConversationTimes {

    private final long createdAt;

    private final ChatType roomType;

    private final long roomId;

    public ConversationTimes(long createdAt, ChatType roomType, long roomId) {
        this.createdAt = createdAt;
        this.roomType = roomType;
        this.roomId = roomId;
    }

    public long getRoomId() {
        return roomId;
    }

    public ChatType getRoomType() {
        return roomType;
    }

    public long getCreatedAt() {
        return createdAt;
    }
}
