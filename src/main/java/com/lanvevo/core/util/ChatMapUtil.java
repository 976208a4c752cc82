/*
 * Builds a map from quoted-message id to TimedCount by scanning the raw messages of every
 * GroupChatList; an empty input list gives an empty map.
 */
package com.lanvevo.core.util;

import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model.GroupChatList;
import com.lanvevo.chat.message.ExtendedChatMessage;
import com.alsara.lib.behind.client.datamodel.TimedCount;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ChatMapUtil {

    public static Map<Long, TimedCount> buildChatMap(List<GroupChatList> chatLists) {
        final Map<Long, TimedCount> chatMap = new HashMap<>();
        for (GroupChatList list : chatLists) {
            for (ExtendedChatMessage message : list.getRawMessages()) {
                // Only quotes that report a TimedCount are kept; when two messages quote the same
                // id, the one met later overwrites the earlier entry.
                if (message.getQuote().hasTimedCount()) {
                    chatMap.put(message.getQuote().getId(), message.getQuote().getTimedCount());
                }
            }
        }
        return chatMap;
    }
}
