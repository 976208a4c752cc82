package com.lanvevo.app.chat.data.net.sync.model.common.session.basic;

import com.alsara.corefeatures.model.message.ChatType;

/**
 * Session kind of a body whose chat type is not known; it carries nothing and is shared.
 */
public final class UnknownChatSession implements ChatSessionKind {

    private static final UnknownChatSession INSTANCE = new UnknownChatSession();

    private UnknownChatSession() {
    }

    public static UnknownChatSession create() {
        return INSTANCE;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.UNKNOWN;
    }
}
