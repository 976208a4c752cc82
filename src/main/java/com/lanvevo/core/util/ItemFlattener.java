/*
 * Flattens the raw messages of many ChatEntry items into one list, keeping only messages that have
 * a sender record. flatten walks the entries in order and appends what presentMessages returns for
 * each, so output order follows entry order, then message order within an entry.
 */
package com.lanvevo.core.util;

import com.google.common.collect.ImmutableList;
import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model.ChatEntry;
import com.lanvevo.chat.message.ExtendedChatMessage;

import java.util.ArrayList;
import java.util.List;

public final class ItemFlattener {

    public static List<ExtendedChatMessage> flatten(List<? extends ChatEntry> items) {
        final List<ExtendedChatMessage> messages = new ArrayList<>();
        for (ChatEntry item : items) {
            messages.addAll(presentMessages(item));
        }
        return messages;
    }

    /**
     * Returns an immutable copy of one entry's filtered messages; flatten then copies them again
     * into its own mutable ArrayList, so callers may modify the result.
     */
    private static ImmutableList<ExtendedChatMessage> presentMessages(ChatEntry item) {
        final List<ExtendedChatMessage> messages = new ArrayList<>();
        for (ExtendedChatMessage message : item.getRawMessages()) {
            if (message.getSenderRecord().isPresent()) {
                messages.add(message);
            }
        }
        return ImmutableList.copyOf(messages);
    }
}
