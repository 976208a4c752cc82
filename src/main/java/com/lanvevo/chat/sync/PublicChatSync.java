/*
 * Plugs the secured-session stores into AbstractChatSync's clearing logic: records go to
 * SecuredChatSessionManager, cached messages to MessageManager and list entries to
 * ConversationCache. The class extends AbstractChatSync directly, not a group or single base.
 */
package com.lanvevo.chat.sync;

import com.lanvevo.chat.cache.MessageManager;
import com.lanvevo.chat.cache2.ConversationCache;
import com.lanvevo.chat.manager.SecuredChatSessionManager;
import com.lanvevo.chat.sync.base.AbstractChatSync;
import com.alsara.corefeatures.base2.ConversationStore;
import com.alsara.corefeatures.cache.chatlist.model.entry.store.EntryStore;
import com.alsara.corefeatures.cache.chat.MessageCacheBase;

public final class PublicChatSync extends AbstractChatSync {
    private PublicChatSync(){}
    public static PublicChatSync getInstance(){return SingletonHolder.INSTANCE;}
    @Override protected ConversationStore getRecordStore() {return SecuredChatSessionManager.getInstance();}
    @Override protected MessageCacheBase getChatStore() {return MessageManager.getInstance();}
    @Override protected EntryStore getMessageStore() {return ConversationCache.getInstance();}
    /**
     * Holder idiom: the instance is built once, on the first getInstance call.
     */
    private static class SingletonHolder{ private static final PublicChatSync INSTANCE = new PublicChatSync(); }
}
