package com.lanvevo.f.m.e.a.update;

import com.google.common.base.Objects;
import com.lanvevo.chat.notify.bot.BotInfo;
import com.lanvevo.client.service.api.remote.call.response.contact.ChatList.ChatListItem;
import com.alsara.corefeatures.sync.updater.Updater;

/**
 * Syncs only the name, category, username and avatar from a chat list item.
 */
public final class GroupSync implements Updater<BotInfo> {
    private final ChatListItem source;

    public GroupSync(ChatListItem source) {
        this.source = source;
    }

    @Override
    public boolean update(BotInfo target) {
        boolean changed = false;
        // An absent name or username is written as an empty string, never as null.
        if (!Objects.equal(this.source.getDisplayName().or(""), target.getDisplayName())) {
            target.setDisplayName((String) this.source.getDisplayName().or(""));
            changed = true;
        }
        if (!Objects.equal(target.getCategory(), this.source.getCategory())) {
            target.setCategory(this.source.getCategory());
            changed = true;
        }
        if (!Objects.equal(target.getUsername(), this.source.getUsername().or(""))) {
            target.setUsername((String) this.source.getUsername().or(""));
            changed = true;
        }
        // An empty avatar never replaces the current one
        if (!Objects.equal(target.getAvatar(), this.source.getAvatar()) && !this.source.getAvatar().isEmpty()) {
            target.setAvatar(this.source.getAvatar());
            changed = true;
        }
        // True only if one of the four fields was written.
        return changed;
    }
}
