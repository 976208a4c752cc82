package com.lanvevo.core.chat.room.data.model.member.list.item;

import com.lanvevo.bot.type.GroupRole;
import com.alsara.corefeatures.items.ItemContract;

/**
 * Common view of a chat list entry: who owns it, what role applies and whether it is
 * pinned.
 */
public interface ChatEntry extends ItemContract {

    long getOwnerId();

    GroupRole getRole();

    boolean isPinned();
}
