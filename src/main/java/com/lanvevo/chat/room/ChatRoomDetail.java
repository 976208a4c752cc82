/*
 * Pairs an id, held by OptionalIdHolder, with the room options it refers to; the options reference
 * is set once in the constructor without a null check.
 */
package com.lanvevo.chat.room;

import com.lanvevo.chat.room.model.ChatRoomOptions;
import com.alsara.corefeatures.changes.OptionalIdHolder;

public final class ChatRoomDetail extends OptionalIdHolder {
    public ChatRoomDetail(final long id, final ChatRoomOptions room) {
        super(id);
        this.room = room;
    }

    public ChatRoomOptions getRoom() {
        return room;
    }

    private final ChatRoomOptions room;
}
