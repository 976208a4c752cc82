/*
 * Plugs group stores into AbstractChatSync's clearing logic: records go to GroupChatManager,
 * cached messages to ChatMessageService and list entries to SessionCache. Each getter fetches its
 * store on every call.
 */
package com.lanvevo.chat.sync;

import com.lanvevo.chat.cache.ChatMessageService;
import com.lanvevo.chat.cache2.SessionCache;
import com.lanvevo.chat.manager.GroupChatManager;
import com.lanvevo.chat.sync.base.AbstractGroupChatSync;
import com.alsara.corefeatures.base2.ConversationStore;
import com.alsara.corefeatures.cache.chatlist.model.entry.store.EntryStore;
import com.alsara.corefeatures.cache.chat.MessageCacheBase;

public final class GroupChatSync extends AbstractGroupChatSync {
    private GroupChatSync(){}
    public static GroupChatSync getInstance(){return SingletonHolder.INSTANCE;}
    @Override protected ConversationStore getRecordStore() {return GroupChatManager.getInstance();}
    @Override protected MessageCacheBase getChatStore() {return ChatMessageService.getInstance();}
    /**
     * Called on every clear that removed something, so the SessionCache instance receives the
     * removeEntry call.
     */
    @Override protected EntryStore getMessageStore() {return SessionCache.getInstance();}
    /**
     * The JVM initialises this holder only when getInstance first reads it, so exactly one
     * GroupChatSync is built, lazily.
     */
    private static class SingletonHolder{ private static final GroupChatSync INSTANCE = new GroupChatSync(); }
}
