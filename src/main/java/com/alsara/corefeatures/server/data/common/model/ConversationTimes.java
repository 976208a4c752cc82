/*
 * Immutable value that carries a room's timestamp together with its ChatType and room id. The
 * three values are set once in the constructor and read back unchanged through the getters.
 */
package com.alsara.corefeatures.server.data.common.model;

import com.alsara.corefeatures.model.message.ChatType;

/**
 * A room's timestamp, together with its room type and room id.
 */
public final class ConversationTimes {

    private final long timestamp;

    private final ChatType roomType;

    private final long roomId;

    public ConversationTimes(long timestamp, ChatType roomType, long roomId) {
        this.timestamp = timestamp;
        this.roomType = roomType;
        this.roomId = roomId;
    }

    public long getRoomId() {
        return roomId;
    }

    public ChatType getRoomType() {
        return roomType;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
