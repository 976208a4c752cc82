/*
 * A singleton that plugs GroupManager and ProfileService into SummaryBuilder for the bot, contact
 * and chat profile types, through the two overridden store hooks.
 */
package com.lanvevo.core.converter.member;

import com.lanvevo.chat.store.ProfileService;
import com.lanvevo.f.sync.GroupManager;
import com.lanvevo.chat.notify.bot.BotInfo;
import com.lanvevo.chat.notify.bot.ChatProfile;
import com.lanvevo.chat.notify.bot.ContactInfo;
import com.alsara.corefeatures.converter.SummaryBuilder;
import com.alsara.corefeatures.cache.ValueCache;
import com.alsara.corefeatures.base2.ContactBase;

public final class ContactSource extends SummaryBuilder<BotInfo, ContactInfo, ChatProfile> {
    /**
     * Created eagerly; the private constructor makes this the only instance.
     */
    private static final ContactSource INSTANCE = new ContactSource();

    /**
     * Returns the GroupManager instance through getUserStore.
     */
    @Override
    protected ContactBase getStore() {
        return getUserStore();
    }

    /**
     * Returns the ProfileService instance through getChatCache.
     */
    @Override
    protected ValueCache getNameStore() {
        return getChatCache();
    }

    private ContactSource() {
    }

    public static ContactSource getInstance() {
        return INSTANCE;
    }

    protected ProfileService getChatCache() {
        return ProfileService.getInstance();
    }

    protected GroupManager getUserStore() {
        return GroupManager.getInstance();
    }
}
