/*
 * Refreshes a BotInfo from one chat list item without a state applier and without touching the
 * synced flag. A null subtitle and an absent title are turned into empty strings before comparing.
 * A target that already holds an empty string is therefore not reported as changed.
 */
package com.lanvevo.f.m.e.a.update;

import com.google.common.base.Objects;
import com.google.common.base.Strings;
import com.lanvevo.chat.notify.bot.BotInfo;
import com.lanvevo.client.service.api.remote.call.response.contact.ChatList.ChatListItem;
import com.alsara.corefeatures.sync.updater.Updater;

public final class GroupSync implements Updater<BotInfo> {
    private final ChatListItem source;

    public GroupSync(ChatListItem source) {
        this.source = source;
    }

    @Override
    public boolean update(BotInfo target) {
        boolean changed = false;
        if (!Objects.equal(Strings.nullToEmpty(this.source.getSubtitle()), target.getDisplayName())) {
            target.setDisplayName(Strings.nullToEmpty(this.source.getSubtitle()));
            changed = true;
        }
        // Binding is compared with Objects.equal, so a null on either side is handled without an
        // exception.
        if (!Objects.equal(target.getBotType(), this.source.getBinding())) {
            target.setBotType(this.source.getBinding());
            changed = true;
        }
        // The title falls back to an empty string, so an absent title clears a stored username.
        if (!Objects.equal(target.getUsername(), this.source.getTitle().or(""))) {
            target.setUsername(this.source.getTitle().or(""));
            changed = true;
        }
        // An empty avatar never replaces the current one
        if (!Objects.equal(target.getAvatarKey(), this.source.getSummary().or("")) && !this.source.getSummary().or("").isEmpty()) {
            target.setAvatarKey(this.source.getSummary().or(""));
            changed = true;
        }
        return changed;
    }
}
