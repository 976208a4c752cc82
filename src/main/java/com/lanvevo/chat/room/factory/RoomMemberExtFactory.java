package com.lanvevo.chat.room.factory;

import com.alsara.corefeatures.chat.timedevent.LabeledSpanEvent;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.sync.model.notice.GroupNoticeEvent;

/**
 * Rebuilds a pending notice from its stored record: storeNotice keeps the notice time as the
 * start, the operator id as the end and the text as the label.
 */
public final class RoomMemberExtFactory {

    public static GroupNoticeEvent create(long chatId, ChatType chatType, LabeledSpanEvent item) {
        return new GroupNoticeEvent(chatId, chatType, item.getEnd(), item.getStart(), item.getLabel());
    }
}
