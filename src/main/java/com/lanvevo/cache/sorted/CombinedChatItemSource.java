package com.lanvevo.cache.sorted;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.lanvevo.cache.ChatCache;
import com.lanvevo.chat.notify.bot.BotInfo;
import com.lanvevo.chat.notify.bot.ChatProfile;
import com.lanvevo.chat.notify.bot.ContactInfo;
import com.lanvevo.chat.store.ChatDataManager;
import com.alsara.corefeatures.cache.IdListSettings;
import com.alsara.corefeatures.repository.EntityListBase;
import com.alsara.corefeatures.repository.EntityRepository;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The user's stored bot list (GrcdbHandler) combined with the bot list BotListRequest saves as the
 * secondary id list: each bot once, deleted ones dropped, sorted by sort key.
 */
public final class CombinedChatItemSource extends EntityListBase<BotInfo, ChatProfile, ContactInfo> {

    public ImmutableList<BotInfo> getCombinedItems() {
        Collection<BotInfo> combined = distinctById(Iterables.concat(loadItems(), getCachedItems()));
        return ImmutableList.copyOf(sortByName(excludeDeleted(new ArrayList<>(combined))));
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

    /** The cached bots of the secondary id list. */
    @Override
    protected Collection<BotInfo> getCachedItems() {
        return getRepository().getBots(getStorage().getSecondaryIdList()).values();
    }
}
