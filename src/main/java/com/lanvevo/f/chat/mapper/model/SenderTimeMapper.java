package com.lanvevo.f.chat.mapper.model;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.alsara.corefeatures.notice.event.TurnOnAnonymousChatEvent;

public class SenderTimeMapper {

    public static TurnOnAnonymousChatEvent mapTurnOnAnonymousChat(ExtendedChatMessage message) {
        // Throws if the message has no quote; the quote's id is passed through as the event's group
        // id.
        long groupId = message.getQuote().getId();
        return new TurnOnAnonymousChatEvent(groupId);
    }

}
