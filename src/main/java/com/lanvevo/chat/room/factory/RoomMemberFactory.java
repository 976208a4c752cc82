package com.lanvevo.chat.room.factory;

import com.alsara.corefeatures.chat.timedevent.RangeEvent;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.sync.model.notice.GroupMemberEvent;

/**
 * Rebuilds a pending delivery ack from its stored range record; the reverse of RecordConverter,
 * which stores the operator id as the start and the time as the end.
 */
public final class RoomMemberFactory {

    public static GroupMemberEvent create(long chatId, ChatType chatType, RangeEvent item) {
        return new GroupMemberEvent(chatId, chatType, item.getStart(), item.getEnd());
    }
}
