package com.lanvevo.app.manager;

import com.lanvevo.chat.cache2.ChatSessionCache;
import com.lanvevo.chat.cache2.SessionCache;
import com.lanvevo.chat.message.manager.MessageEventManager;
import com.lanvevo.chat.message.manager.MessageManager;
import com.alsara.corefeatures.base2.ConversationBase;
import com.alsara.corefeatures.cache.sync.Removable;
import com.alsara.corefeatures.cache.sync.Storage;
import com.alsara.corefeatures.model.message.ChatType;

/**
 * The core's conversation model (Services.getGroupService): group chat entries through
 * MessageManager, private chat entries through MessageEventManager.
 */
public final class SyncChatManager extends ConversationBase {

    private static class Holder {
        private static final SyncChatManager INSTANCE = new SyncChatManager();
    }

    private SyncChatManager() {
    }

    public static SyncChatManager getChatStore() {
        return Holder.INSTANCE;
    }

    /**
     * A message of the chat changed (a revoke was recorded): its chat-list entry is reloaded from
     * the store, when the list holds one. Other chat types have no entry here.
     */
    @Override
    public void updateMessageState(ChatType chatType, long id) {
        switch (chatType) {
            case GROUP_CHAT:
                SessionCache.getInstance().removeEntryIfPresent(id);
                break;
            case PRIVATE_CHAT:
                ChatSessionCache.getInstance().removeEntryIfPresent(id);
                break;
            default:
                break;
        }
    }

    @Override
    protected Removable getRecordStore() {
        return MessageManager.getInstance();
    }

    @Override
    protected Storage getConversationStore() {
        return MessageEventManager.getInstance();
    }
}
