/*
 * Private-chat session holding only the base id and MessageType; its chat type is fixed at
 * PRIVATE_CHAT whatever the constructor receives.
 */
package com.lanvevo.app.chat.data.net.sync.model.common.session.basic;

import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.message.MessageType;

/**
 * 单聊的会话
 */
public final class PrivateChatSession extends ChatSession {

    public PrivateChatSession(long id, MessageType info) {
        super(id, info);
    }


    @Override
    public ChatType getChatType() {
        return ChatType.PRIVATE_CHAT;
    }
}
