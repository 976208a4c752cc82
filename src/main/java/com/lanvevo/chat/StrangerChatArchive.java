package com.lanvevo.chat;

import com.alsara.corefeatures.model.chat.conversation.SortableItem;
import com.alsara.corefeatures.model.chat.conversation.TimelineItem;

/**
 * Timeline entry that groups stranger chats, placed in order by its archive time.
 */
public final class StrangerChatArchive extends SortableItem {

    private final boolean archived;

    public boolean isArchived() {
        return archived;
    }

    @Override
    public TimelineItem.ItemType getType() {
        return TimelineItem.ItemType.STRANGER_CHAT_ARCHIVE;
    }

    public StrangerChatArchive(long archivedAt, int count, boolean archived) {
        super(archivedAt, count);
        this.archived = archived;
    }

}
