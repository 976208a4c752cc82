/*
 * Wraps a BotInfo for display in a conversation list and adds a mutable selection flag. Time,
 * display name, avatar URL and name are read from the wrapped BotInfo on each call, so they follow
 * any change to it.
 */
package com.lanvevo.f.n.conversation;

import com.google.common.base.Optional;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.notify.bot.BotInfo;

public final class ConversationView {
    private final BotInfo botInfo;
    private boolean selected;

    public ConversationView(BotInfo info, boolean selected) {
        this.botInfo = info;
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public final long getTime() {
        return botInfo.getTimestamp();
    }

    public final String getDisplayName() {
        return botInfo.getDisplayName();
    }

    public final Optional<String> getAvatarUrl() {
        return botInfo.getAvatarUrl();
    }

    /**
     * The bot's name, so two views of bots with the same name share it.
     */
    public String getName() {
        return botInfo.getName();
    }

    public void setSelected(final boolean selected) {
        this.selected = selected;
    }

    public boolean isCurrentUser() {
        // True when the wrapped bot's id matches the current user id, which is looked up from the
        // ChatHistoryStore singleton on every call.
        return botInfo.getId() == ChatHistoryStore.getInstance().getCurrentUserId();
    }
}
