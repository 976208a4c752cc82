package com.lanvevo.f.g.chat.listener;

import com.alsara.corefeatures.chat.message.item.PayloadHolder;

/** Listener for chat message payloads. */
public interface ChatMessageListener {
    /**
     * Handles a chat message payload.
     *
     * @param message the message payload
     */
    void onMessage(PayloadHolder message);
}
