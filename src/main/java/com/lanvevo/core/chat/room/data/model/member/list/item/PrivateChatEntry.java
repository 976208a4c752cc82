/*
 * Private chat entry built on the general item, adding owner id, pin state and role so it fits the
 * same ChatEntry view as GroupChatEntry.
 */
package com.lanvevo.core.chat.room.data.model.member.list.item;

import com.lanvevo.bot.type.GroupRole;
import com.alsara.corefeatures.items.GeneralItem;
import com.alsara.corefeatures.model.settings.ContactLabels;

public final class PrivateChatEntry extends GeneralItem implements ChatEntry {

    private final long ownerId;
    private final boolean pinned;
    private final GroupRole role;

    /**
     * The first eight arguments go to the base item; role is stored as passed and may be null.
     */
    public PrivateChatEntry(long id, ContactLabels labels, String summary, String title, String footnote, String footer, long timestamp, String tag, long ownerId, boolean pinned, GroupRole role) {
        // Unlike GroupChatEntry, the base here takes only the general fields, with no mute, star,
        // archive or read-only flags and no extra keys.
        super(id, labels, summary, title, footnote, footer, timestamp, tag);
        this.ownerId = ownerId;
        this.pinned = pinned;
        this.role = role;
    }

    @Override
    public long getOwnerId() {
        return this.ownerId;
    }

    @Override
    public GroupRole getRole() {
        // Returned exactly as stored, so callers see whatever the constructor received.
        return role;
    }

    @Override
    public boolean isPinned() {
        return pinned;
    }

}
