package com.lanvevo.f.g.e.a.c.e;

import com.lanvevo.chat.session.GroupChatSession;

/**
 * Event posted on the bus when a group chat message is recalled; subscribers tell it apart by
 * its type.
 */
public final class GroupMessageRecalledEvent {
    private final GroupChatSession session;

    public GroupMessageRecalledEvent(final GroupChatSession session) {
        this.session = session;
    }
}
