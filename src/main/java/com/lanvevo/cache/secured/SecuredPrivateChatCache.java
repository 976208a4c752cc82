/*
 * Singleton over three search-related stores for secured private chats: a contact-card search
 * table, a nested long-map index of user cards, and a text search table. It extends
 * MetooBaseCache, which is why no getTableName override appears here. clearAll resets the cache of
 * each of the three stores.
 */
package com.lanvevo.cache.secured;

import com.alsara.corefeatures.chat.storage.message.ContactSearchTable;
import com.alsara.corefeatures.chat.storage.message.SearchIndexTable;
import com.alsara.lib.behind.client.sqlite.NestedLongMapTable;

public final class SecuredPrivateChatCache extends MetooBaseCache {

    private final ContactSearchTable contactCardStore;
    private final NestedLongMapTable userCardIndex;
    private final SearchIndexTable textStore;

    /**
     * getTableName comes from MetooBaseCache and returns a constant, so it can be called safely
     * before the fields are assigned. Each store is told apart by its third argument.
     */
    private SecuredPrivateChatCache() {
        contactCardStore = new ContactSearchTable(getDatabase(), getTableName(), "fts_secured_private_chat_contact_card_message");
        userCardIndex = new NestedLongMapTable(getDatabase(), getTableName(), "secured_private_chat_user_card_message_index");
        textStore = new SearchIndexTable(getDatabase(), getTableName(), "fts_secured_private_chat_text_message");
    }

    public static SecuredPrivateChatCache getInstance() {
        return SecuredPrivateChatCacheHolder.instance;
    }

    public ContactSearchTable getContactCardStore() {
        return contactCardStore;
    }

    public SearchIndexTable getTextStore() {
        return textStore;
    }

    public NestedLongMapTable getUserCardIndex() {
        return userCardIndex;
    }

    /**
     * Named clearAll rather than overriding a base method. It calls no super method, so it only
     * resets the three stores declared in this class.
     */
    public void clearAll() {
        contactCardStore.clearCache();
        userCardIndex.clearCache();
        textStore.clearCache();
    }

    private static class SecuredPrivateChatCacheHolder {
        private static final SecuredPrivateChatCache instance = new SecuredPrivateChatCache();
    }
}
