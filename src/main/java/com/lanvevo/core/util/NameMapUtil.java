/*
 * Builds maps from ids to strings, taken either from user cards or from message quotes.
 * buildNameMapFromGroups chains MessageFilterUtil.filterUserCardsFromBatches with buildNameMap,
 * and buildNameMapFromItems merges buildNameMapFromEntry over each entry, with later entries
 * overwriting earlier ones for the same id.
 */
package com.lanvevo.core.util;

import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model.ChatEntry;
import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model.MessageList;
import com.lanvevo.chat.message.ExtendedChatMessage;
import com.alsara.corefeatures.model.chat.card.UserCardContent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NameMapUtil {

    public static Map<Long, String> buildNameMap(List<UserCardContent> cards) {
        final Map<Long, String> nameMap = new HashMap<>();
        for (UserCardContent content : cards) {
            // The stored value is the card's phone, keyed by user id; a later card for the same
            // user overwrites the earlier one.
            nameMap.put(content.getUserId(), content.getPhone());
        }
        return nameMap;
    }

    public static Map<Long, String> buildNameMapFromItems(List<? extends ChatEntry> items) {
        final Map<Long, String> nameMap = new HashMap<>();
        for (ChatEntry item : items) {
            nameMap.putAll(buildNameMapFromEntry(item));
        }
        return nameMap;
    }

    public static Map<Long, String> buildNameMapFromEntry(ChatEntry item) {
        final Map<Long, String> nameMap = new HashMap<>();
        for (ExtendedChatMessage message : item.getRawMessages()) {
            // Quotes with empty text are skipped, so their ids stay out of the map.
            if (!message.getQuote().getText().isEmpty()) {
                nameMap.put(message.getQuote().getId(), message.getQuote().getText());
            }
        }
        return nameMap;
    }

    public static Map<Long, String> buildNameMapFromGroups(List<MessageList> messageLists) {
        final List<UserCardContent> userCards = MessageFilterUtil.filterUserCardsFromBatches(messageLists);
        return buildNameMap(userCards);
    }
}
