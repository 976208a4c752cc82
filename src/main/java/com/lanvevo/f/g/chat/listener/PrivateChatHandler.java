package com.lanvevo.f.g.chat.listener;

import com.alsara.corefeatures.model.message.MessageType;
import com.lanvevo.f.o.a.b.b.a.c.ChatHolder;
import com.lanvevo.f.o.a.c.c.model.chat.ChatRecord;

/** Handler interface for private chat events. */
public interface PrivateChatHandler extends ChatHandler {
    /**
     * Handles a chat holder.
     *
     * @param holder the chat holder
     */
    void onChatHolder(ChatHolder holder);

    /**
     * Handles chat records.
     *
     * @param record the chat record
     */
    @Override
    void onRecord(ChatRecord record);

    void broadcastSessionStatus(long targetId, MessageType status);
}
