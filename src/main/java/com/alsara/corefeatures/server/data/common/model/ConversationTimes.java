package com.alsara.corefeatures.server.data.common.model;

import com.alsara.corefeatures.model.message.ChatType;

/**
 * Creation and update times, together with a type stored under the name removeType.
 */
public final class ConversationTimes {

    private final long createdAt;

    private final ChatType removeType;

    private final long roomId;

    public ConversationTimes(long createdAt, ChatType removeType, long roomId) {
        this.createdAt = createdAt;
        this.removeType = removeType;
        this.roomId = roomId;
    }

    public long getRoomId() {
        return roomId;
    }

    public ChatType getRemoveType() {
        return removeType;
    }

    public long getCreatedAt() {
        return createdAt;
    }
}
