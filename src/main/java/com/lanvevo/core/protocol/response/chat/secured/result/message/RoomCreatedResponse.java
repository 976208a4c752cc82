package com.lanvevo.core.protocol.response.chat.secured.result.message;

import com.alsara.corefeatures.logic.chat.send.result.room.create.response.RoomCreation;
import com.alsara.corefeatures.model.message.ChatType;

/**
 * The server's answer to creating a room: the outcome and, when created, the room's type and id.
 */
public final class RoomCreatedResponse {

    private final RoomCreation.Result result;
    private final ChatType roomType;
    private final long roomId;

    public RoomCreatedResponse(RoomCreation.Result result, ChatType roomType, long roomId) {
        this.result = result;
        this.roomType = roomType;
        this.roomId = roomId;
    }

    public RoomCreation.Result getResult() {
        return result;
    }

    public ChatType getRoomType() {
        return roomType;
    }

    public long getRoomId() {
        return roomId;
    }
}
