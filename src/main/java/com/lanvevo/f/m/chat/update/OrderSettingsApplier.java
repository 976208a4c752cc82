/*
 * Copies level and unread count from a private chat room onto a chat state, each only when the
 * room has it and it differs from the state, and returns whether either was written.
 */
package com.lanvevo.f.m.chat.update;

import com.google.common.base.Objects;
import com.lanvevo.chat.room.model.PrivateChatRoom;
import com.alsara.corefeatures.model.chat.state.ChatState;

public final class OrderSettingsApplier {

    private final PrivateChatRoom settings;

    public OrderSettingsApplier(PrivateChatRoom settings) {
		this.settings = settings;
	}

    public boolean apply(ChatState chatState) {
        boolean hasFlagToSet = false;
        
        if (settings.getLevelValue().isPresent()) {
            // A state with no level is compared as -1. A room level of 3 against no stored level
            // differs and is written, while a room level of -1 would match and write nothing.
            int RegLimitBegin = -1;//默认为-1
            if (!Objects.equal(chatState.getLevel().or(RegLimitBegin), settings.getLevelValue().get())) {
                chatState.setLevel(settings.getLevelValue().get());
                hasFlagToSet = true;
            }
        }

        if (settings.getUnreadValue().isPresent()) {
            if (chatState.getUnreadCount() != settings.getUnreadValue().get()) {
                chatState.setUnreadCount(settings.getUnreadValue().get());
                hasFlagToSet = true;
            }
        }

        return hasFlagToSet;

    }

}
