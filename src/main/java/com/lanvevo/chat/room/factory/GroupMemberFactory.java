package com.lanvevo.chat.room.factory;

import com.lanvevo.f.o.a.c.c.b.event.RangeEvent;
import com.alsara.corefeatures.chat.timedevent.WindowEvent;
import com.alsara.corefeatures.model.message.ChatType;

/**
 * Rebuilds a pending delivered range from its stored window: storeDelayed keeps the range's start
 * and end times as the window's start and end.
 */
public final class GroupMemberFactory {

    public static RangeEvent create(long chatId, ChatType chatType, WindowEvent item) {
        return new RangeEvent(chatId, chatType, item.getStart(), item.getEnd());
    }
}
