package com.lanvevo.core.extract;

import com.lanvevo.chat.message.ExtendedChatMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps each sender's user id to the name the message carried; when a sender repeats, the later
 * one wins.
 */
public final class NameMapBuilder {

    private NameMapBuilder() {
    }

    public static Map<Long, String> build(List<ExtendedChatMessage.QuoteInfo> senders) {
        final Map<Long, String> names = new HashMap<>();
        for (ExtendedChatMessage.QuoteInfo sender : senders) {
            names.put(sender.getId(), sender.getText());
        }
        return names;
    }
}
