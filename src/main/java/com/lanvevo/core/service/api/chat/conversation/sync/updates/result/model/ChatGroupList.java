/*
 * Pairs a ConversationScope, kept by TypedHolder, with a list of ChatSnapshot objects; the list is
 * stored and returned as given.
 */
package com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model;

import com.alsara.corefeatures.status.ConversationOptions.ConversationScope;

import java.util.List;

public final class ChatGroupList extends TypedHolder {
    private final List<ChatSnapshot> chatGroups;

    public ChatGroupList(ConversationScope type, List<ChatSnapshot> chatGroups) {
        super(type);
        this.chatGroups = chatGroups;
    }

    public List<ChatSnapshot> getChatGroups() {
        return this.chatGroups;
    }
}
