package com.lanvevo.chat.manager;

import com.alsara.corefeatures.model.message.MessageType;
import com.lanvevo.chat.cache2.GroupMessageIdCache;
import com.lanvevo.core.manager.chat.ChatMessageStore;

/**
 * Room caches add a per-type update hook on top of the message cache.
 */
public abstract class RoomMessageCache extends AbstractMessageCache implements ChatMessageStore {
    @Override
    public abstract void applyUpdate(long chatId, MessageType messageType);

    abstract GroupMessageIdCache getBaseMessageIdStore();

    /** Enters the room unless the session already names it. */
    public final void enterRoom(long roomId) {
        createActions().enterGroup(roomId);
    }

    /** Enters the room again whatever the session state, e.g. after going back online. */
    public final void resumeRoom(long roomId) {
        createActions().reenterGroup(roomId);
    }

    public final void leaveRoom(long roomId) {
        createActions().leaveGroup(roomId);
    }
}
