/*
 * Group-chat session that keeps a group id beside the base id and info, and always reports
 * ChatType.GROUP_CHAT.
 */
package com.lanvevo.app.chat.data.net.sync.model.common.session.alt;

import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.message.MessageType;

/**
 * 群聊的会话
 */
public final class GroupChatSession extends ChatSession {

    /**
     * Kept apart from the base id; nothing in this class links the two values.
     */
    private final long groupId;

    public GroupChatSession(long id, MessageType info, long groupId) {
        super(id, info);
        this.groupId = groupId;
    }

    public long getGroupId() {
        return groupId;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.GROUP_CHAT;
    }

}
