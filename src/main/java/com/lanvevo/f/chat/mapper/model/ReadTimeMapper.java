package com.lanvevo.f.chat.mapper.model;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.alsara.corefeatures.notice.event.TurnOffAnonymousChatEvent;

public class ReadTimeMapper {

    public static TurnOffAnonymousChatEvent mapTurnOffAnonymousChat(ExtendedChatMessage message) {
        // Throws if the message has no quote; the quote's id is passed through as the event's user
        // id.
        long userId = message.getQuote().getId();
        return new TurnOffAnonymousChatEvent(userId);
    }

}
