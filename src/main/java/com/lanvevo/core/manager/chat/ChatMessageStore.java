package com.lanvevo.core.manager.chat;

import com.alsara.corefeatures.model.message.MessageType;

/**
 * The per-chat store a facade sends typed updates (acks) through; group and private managers
 * both provide it.
 */
public interface ChatMessageStore {
    void applyUpdate(long chatId, MessageType type);
}
