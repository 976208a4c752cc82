package com.alsara.corefeatures.logic.chat.send.result.room.create.response;

/**
 * Outcome of creating a chat room.
 */
public final class RoomCreation {

    private RoomCreation() {
    }

    public enum Result {
        SUCCEEDED,
        FAILED
    }
}
