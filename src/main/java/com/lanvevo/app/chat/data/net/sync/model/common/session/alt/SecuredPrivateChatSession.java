/*
 * Secured private-chat session with the same fields as a private session, told apart only by
 * getChatType returning SECURED_PRIVATE_CHAT.
 */
package com.lanvevo.app.chat.data.net.sync.model.common.session.alt;

import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.message.MessageType;

public final class SecuredPrivateChatSession extends ChatSession {

    public SecuredPrivateChatSession(long id, MessageType info) {
        super(id, info);
    }

    @Override
    public ChatType getChatType() {
        return ChatType.SECURED_PRIVATE_CHAT;
    }

}
