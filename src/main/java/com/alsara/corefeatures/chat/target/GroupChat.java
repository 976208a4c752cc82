/*
 * A ChatTarget whose getType always reports ChatType.GROUP_CHAT, while ChatTarget keeps both ids.
 */
package com.alsara.corefeatures.chat.target;

import com.alsara.corefeatures.model.message.ChatType;

public final class GroupChat extends ChatTarget {

    public GroupChat(long targetId, long ownerId) {
        super(targetId, ownerId);
    }

    public ChatType getType() {
        return ChatType.GROUP_CHAT;
    }
}
