package com.lanvevo.chat.manager;

import com.alsara.corefeatures.model.message.MessageType;
import com.lanvevo.chat.cache2.GroupMessageIdCache;
import com.lanvevo.core.manager.chat.ChatMessageStore;

/**
 * Room caches add a per-type update hook on top of the message cache.
 */
public abstract class RoomMessageCache extends AbstractMessageCache implements ChatMessageStore {
    @Override
    public abstract void applyUpdate(long j, MessageType messageType);

    abstract GroupMessageIdCache getBaseMessageIdStore();
}
