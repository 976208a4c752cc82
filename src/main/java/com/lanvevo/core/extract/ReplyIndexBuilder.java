package com.lanvevo.core.extract;

import com.google.common.base.Optional;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds, per chat, the map from a message's server id to the id of the message it quotes. Chats
 * without any quoting message get no entry.
 */
public final class ReplyIndexBuilder {

    public Map<Long, Map<Long, Long>> build(Map<Long, ? extends List<? extends ChatMessage>> messagesByChat) {
        Map<Long, Map<Long, Long>> result = new HashMap<>();
        for (Map.Entry<Long, ? extends List<? extends ChatMessage>> entry : messagesByChat.entrySet()) {
            Map<Long, Long> replyIds = new HashMap<>();
            for (ChatMessage message : entry.getValue()) {
                Optional<ChatMessage.ReferenceMessage> quote = message.getQuote();
                if (quote.isPresent()) {
                    replyIds.put(message.getServerId(), quote.get().getId());
                }
            }
            if (!replyIds.isEmpty()) {
                result.put(entry.getKey(), replyIds);
            }
        }
        return result;
    }
}
