package com.lanvevo.facade;

import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.summary.extra.SimpleFlaggedItem;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.manager.ChatSessionManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Chats with strangers: private chats whose peer is not among the contacts (the same test the
 * chat cache uses for its stranger list). Callers apply the stranger-message setting on top.
 */
public final class ChatPermission {

    private static final ChatPermission INSTANCE = new ChatPermission();

    public static ChatPermission getInstance() {
        return INSTANCE;
    }

    /** True when the chat is a (secured) private chat with someone not among the contacts. */
    public boolean canAccessChat(long chatId, ChatType chatType) {
        if (chatType != ChatType.PRIVATE_CHAT && chatType != ChatType.SECURED_PRIVATE_CHAT) {
            return false;
        }
        return chatId != ChatHistoryStore.getInstance().getCurrentUserId()
                && !DataFacade.getInstance().hasItem(chatId);
    }

    /** Empties the stranger archive: deletes every private chat with a stranger. */
    public void flushStore() {
        Set<Long> strangers = new HashSet<>();
        for (SimpleFlaggedItem chat : ChatSessionManager.getInstance().listChats()) {
            if (canAccessChat(chat.getEntityId(), ChatType.PRIVATE_CHAT)) {
                strangers.add(chat.getEntityId());
            }
        }
        ChatSessionManager.getInstance().deleteSessions(strangers);
    }
}
