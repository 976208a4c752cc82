/*
 * Plugs one-to-one chat stores into AbstractChatSync's clearing logic: records go to
 * ChatSessionManager, cached messages to MessageCache and list entries to ChatSessionCache, each
 * fetched on every call.
 */
package com.lanvevo.chat.sync;

import com.lanvevo.chat.cache.MessageCache;
import com.lanvevo.chat.cache2.ChatSessionCache;
import com.lanvevo.chat.manager.ChatSessionManager;
import com.lanvevo.chat.sync.base.AbstractSingleChatSync;
import com.alsara.corefeatures.base2.ConversationStore;
import com.alsara.corefeatures.cache.chatlist.model.entry.store.EntryStore;
import com.alsara.corefeatures.cache.chat.MessageCacheBase;

public final class SingleChatSync extends AbstractSingleChatSync {
    private SingleChatSync(){}
    public static SingleChatSync getInstance(){return SingletonHolder.INSTANCE;}
    @Override protected ConversationStore getRecordStore() {return ChatSessionManager.getInstance();}
    @Override protected MessageCacheBase getChatStore() {return MessageCache.getInstance();}
    @Override protected EntryStore getMessageStore() {return ChatSessionCache.getInstance();}
    /**
     * The JVM runs this holder's initialiser once, on the first getInstance call, so the private
     * constructor runs only there.
     */
    private static class SingletonHolder{ private static final SingleChatSync INSTANCE = new SingleChatSync(); }
}
