/*
 * Describes an app bot: it behaves as a BotInfo except that getBotType always answers APP_BOT. Its
 * three constructors pass their arguments unchanged to the matching BotInfo constructors. The
 * alias-based name, subtitle and summary choice, and every stored field, therefore work as in
 * BotInfo.
 */
package com.lanvevo.chat.notify.bot;

import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.model.action.ScopedKey;
import com.alsara.corefeatures.model.settings.BotType;
import com.alsara.corefeatures.model.settings.ContactLabels;

public final class AppBotInfo extends BotInfo {
    public AppBotInfo(long id) {
        // Sets only the id here; every other value keeps the default BotInfo and BotAccount give
        // it.
        super(id);
    }

    public AppBotInfo(final long id, final String avatarUrl, final String portrait, final boolean official, final String displayName, final String secondaryName, final String tertiaryName, final ContactLabels labels, final boolean enabled, final boolean selected, final String title, final String summary, final String menu, final boolean starred, final boolean archived, final boolean important, final String menuKey, final boolean reminder, final ImmutableList<ScopedKey> scopes, final boolean visible, final long timestamp) {
        // Passes all 21 arguments in order to the matching BotInfo constructor, which hands them
        // to BotAccount without storing anything itself.
        super(id, avatarUrl, portrait, official, displayName, secondaryName, tertiaryName, labels, enabled, selected, title, summary, menu, starred, archived, important, menuKey, reminder, scopes, visible, timestamp);
    }

    /**
     * Unlike the matching BotInfo constructor, the alias, nickname and description strings go to
     * the superclass, not to fields of this class.
     */
    public AppBotInfo(final long id, final String avatarUrl, final String portrait, final boolean official, final String displayName, final String secondaryName, final String tertiaryName, final ContactLabels labels, final boolean enabled, final boolean selected, final String title, final String summary, final String menu, final boolean starred, final boolean archived, final boolean important, final String menuKey, final boolean reminder, final ImmutableList<ScopedKey> scopes, final boolean visible, final String alias, final String nickname, final String description, final long timestamp) {
        super(id, avatarUrl, portrait, official, displayName, secondaryName, tertiaryName, labels, enabled, selected, title, summary, menu, starred, archived, important, menuKey, reminder, scopes, visible, alias, nickname, description, timestamp);
    }

    @Override
    public BotType getBotType() {
        // Overrides BotInfo's field-backed getter, so setBotType, still inherited, has no visible
        // effect on an AppBotInfo.
        return BotType.APP_BOT;
    }
}
