package com.lanvevo.chat.notify.bot;

import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.model.action.ScopedKey;
import com.alsara.corefeatures.model.settings.BotType;
import com.alsara.corefeatures.model.settings.ContactLabels;

/**
 * Bot record that differs from BotInfo only by reporting APP_BOT as its type.
 */
public final class AppBotInfo extends BotInfo {
    public AppBotInfo(long id) {
        super(id);
    }

    public AppBotInfo(final long id, final String displayName, final String secondaryName, final boolean official, final String avatarUrl, final String tertiaryName, final String rawDescription, final ContactLabels labels, final boolean visible, final boolean selected, final String title, final String subtitle, final String summary, final boolean starred, final boolean archived, final boolean muted, final String menuKey, final boolean important, final ImmutableList<ScopedKey> scopes, final boolean pinned, final long timestamp) {
        super(id, displayName, secondaryName, official, avatarUrl, tertiaryName, rawDescription, labels, visible, selected, title, subtitle, summary, starred, archived, muted, menuKey, important, scopes, pinned, timestamp);
    }

    /**
     * Unlike the matching BotInfo constructor, the reminder, tags and cover strings go to the
     * superclass, not to the alias, nickname and description fields.
     */
    public AppBotInfo(final long id, final String displayName, final String secondaryName, final boolean official, final String avatarUrl, final String tertiaryName, final String rawDescription, final ContactLabels labels, final boolean visible, final boolean selected, final String title, final String subtitle, final String summary, final boolean starred, final boolean archived, final boolean muted, final String menuKey, final boolean important, final ImmutableList<ScopedKey> scopes, final boolean pinned, final String reminder, final String tags, final String cover, final long timestamp) {
        super(id, displayName, secondaryName, official, avatarUrl, tertiaryName, rawDescription, labels, visible, selected, title, subtitle, summary, starred, archived, muted, menuKey, important, scopes, pinned, reminder, tags, cover, timestamp);
    }

    /**
     * Overrides the NORMAL_BOT type reported by BotInfo.
     */
    @Override
    public BotType getBotType() {
        return BotType.APP_BOT;
    }
}
