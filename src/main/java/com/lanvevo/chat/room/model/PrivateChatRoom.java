/*
 * Holds the counters of a one-to-one conversation on ConversationCounters, built from its id and
 * two destruct times, and always reports ChatType.PRIVATE_CHAT. Its extra getters only rename
 * inherited values: mentions as the level, the unread count as itself, and hasUnread as the marked
 * flag.
 */
package com.lanvevo.chat.room.model;

import com.google.common.base.Optional;
import com.alsara.corefeatures.server.data.common.model.ConversationCounters;
import com.alsara.corefeatures.model.message.ChatType;

public final class PrivateChatRoom extends ConversationCounters implements ChatRoomMarker {

    public PrivateChatRoom(final long id, int destructTime, int systemDestructTime) {
        super(id, destructTime, systemDestructTime);
    }

    @Override
    public final ChatType getType() {
        return ChatType.PRIVATE_CHAT;
    }

    // The counters under the names the status sync reads them by.

    public Optional<Integer> getLevelValue() {
        return getMentions();
    }

    public Optional<Integer> getUnreadValue() {
        return getUnread();
    }

    public Optional<Boolean> getMarkedValue() {
        return hasUnread();
    }
}
