/*
 * Immutable payload of PrivateChatMessage lists grouped under Long keys, stored without copying
 * and returned as is.
 */
package com.lanvevo.client.event.model.payload;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;

public final class GroupedMessagesPayload {
    private final ImmutableMap<Long, ImmutableList<PrivateChatMessage>> messageGroups;

    /**
     * No null check is made, so getMessageGroups returns null if null was passed in.
     */
    public GroupedMessagesPayload(ImmutableMap<Long, ImmutableList<PrivateChatMessage>> secretMessagesGroups) {
        messageGroups = secretMessagesGroups;
    }

    public ImmutableMap<Long, ImmutableList<PrivateChatMessage>> getMessageGroups() {
        return messageGroups;
    }
}
