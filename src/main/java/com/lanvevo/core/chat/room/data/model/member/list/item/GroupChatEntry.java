package com.lanvevo.core.chat.room.data.model.member.list.item;

import com.google.common.collect.ImmutableList;
import com.lanvevo.bot.type.GroupRole;
import com.alsara.corefeatures.items.DetailedItem;
import com.alsara.corefeatures.model.action.ScopedKey;
import com.alsara.corefeatures.model.settings.ContactLabels;

/**
 * Group entry built on the detailed item, adding owner, pin state and role on top of the
 * labels, flags and extra keys.
 */
public final class GroupChatEntry extends DetailedItem implements ChatEntry {

    private final long ownerId;
    private final boolean pinned;
    private final GroupRole role;

    /**
     * All but the last three arguments go straight to the base item in the same order; only
     * ownerId, pinned and role are held here.
     */
    public GroupChatEntry(long id, ContactLabels labels, String summary, String title, String footnote, String footer, long timestamp, String tag, boolean muted, boolean starred, boolean archived, String note, boolean readOnly, ImmutableList<ScopedKey> extra, long ownerId, boolean pinned, GroupRole role) {
        super(id, labels, summary, title, footnote, footer, timestamp, tag, muted, starred, archived, note, readOnly, extra);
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
        return role;
    }

    @Override
    public boolean isPinned() {
        return this.pinned;
    }
}
