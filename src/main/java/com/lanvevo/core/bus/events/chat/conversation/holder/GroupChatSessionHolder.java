/*
 * Holds one GroupChatSession reference, stored as given in a final field set once at construction.
 */
package com.lanvevo.core.bus.events.chat.conversation.holder;

import com.lanvevo.chat.session.GroupChatSession;

public final class GroupChatSessionHolder {
    private final GroupChatSession session;

    public GroupChatSessionHolder(GroupChatSession session) {
        this.session = session;
    }
}
