/*
 * Immutable payload pairing a thread id with an ImmutableList of PrivateChatMessage.
 */
package com.lanvevo.client.event.model.payload;

import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;

public final class ConversationMessagesPayload {
    private final long id;
    private final ImmutableList<PrivateChatMessage> items;

    /**
     * Both values are stored as given with no null check, so the list is the caller's own
     * instance.
     */
    public ConversationMessagesPayload(long secretThreadId, ImmutableList<PrivateChatMessage> secretMessages) {
        id = secretThreadId;
        items = secretMessages;
    }
}
