/*
 * Immutable event payload holding one GroupChatSession fixed at construction; getInfo returns that
 * same reference, which may be null.
 */
package com.lanvevo.client.event.model.payload;

import com.lanvevo.chat.session.GroupChatSession;

public final class ContactInfoPayload {

    private final GroupChatSession info;

    public ContactInfoPayload(GroupChatSession contactInfo) {
        info = contactInfo;
    }

    public GroupChatSession getInfo() {
        return info;
    }
}
