/*
 * Single shared placeholder room built on NullUserData; the private constructor makes the field
 * behind getInstance the only instance.
 */
package com.lanvevo.chat.room.model;

import com.alsara.corefeatures.server.data.common.model.NullUserData;

public final class EmptyChatRoom extends NullUserData implements ChatRoomMarker {
    public static EmptyChatRoom getInstance() {
        return instance;
    }

    private EmptyChatRoom() {
    }

    private static final EmptyChatRoom instance = new EmptyChatRoom();
}
