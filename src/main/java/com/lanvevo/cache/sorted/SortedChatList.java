/*
 * Bot list over EntityListBase. getAllItems takes the inherited getAll result, drops deleted bots
 * with excludeDeleted, orders the rest with sortByName and copies them into an ImmutableList.
 * Storage is the user preferences held by ChatDataManager, and the repository is the ChatCache
 * singleton.
 */
package com.lanvevo.cache.sorted;

import com.google.common.collect.ImmutableList;
import com.lanvevo.cache.ChatCache;
import com.lanvevo.chat.notify.bot.BotInfo;
import com.lanvevo.chat.notify.bot.ChatProfile;
import com.lanvevo.chat.notify.bot.ContactInfo;
import com.lanvevo.chat.store.ChatDataManager;
import com.alsara.corefeatures.cache.IdListSettings;
import com.alsara.corefeatures.repository.EntityListBase;
import com.alsara.corefeatures.repository.EntityRepository;

import java.util.Collection;

/**
 * The signed-in user's bots (the stored bot id list that GrcdbHandler saves), without deleted
 * ones, sorted by their sort key.
 */
public final class SortedChatList extends EntityListBase<BotInfo, ChatProfile, ContactInfo> {

    public ImmutableList<BotInfo> getAllItems() {
        return ImmutableList.copyOf(sortByName(excludeDeleted(loadItems())));
    }

    @Override
    protected ImmutableList<BotInfo> loadItems() {
        return getAll();
    }

    @Override
    protected IdListSettings getStorage() {
        return ChatDataManager.getInstance().getUserPreferences();
    }

    @Override
    protected EntityRepository<BotInfo, ChatProfile, ContactInfo> getRepository() {
        return ChatCache.getInstance();
    }

    @Override
    protected Collection<BotInfo> getCachedItems() {
        // Reads the primary id list, whereas CombinedChatItemSource reads the secondary one, and
        // resolves the ids through ChatCache.getBots.
        return getRepository().getBots(getStorage().getIdList()).values();
    }
}
