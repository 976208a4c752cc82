/*
 * Maps each LabeledSpanEvent to a VersionedValue that pairs the event's type with a
 * GroupNoticeEvent built by RoomMemberExtFactory for the given chat id and chat type. The output
 * list keeps input order and length.
 */
package com.lanvevo.chat.convert.event.factory.item;

import com.lanvevo.chat.room.factory.RoomMemberExtFactory;
import com.alsara.corefeatures.chat.timedevent.LabeledSpanEvent;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.sync.model.VersionedValue;
import com.alsara.corefeatures.sync.model.notice.GroupNoticeEvent;

import java.util.ArrayList;
import java.util.List;

public final class MemberItemMapper {

    public static List<VersionedValue<GroupNoticeEvent>> toItems(long chatId, ChatType chatType,
                                                                 List<LabeledSpanEvent> members) {
        List<VersionedValue<GroupNoticeEvent>> items = new ArrayList<>();
        for (LabeledSpanEvent item : members) {
            items.add(mapValue(chatId, chatType, item));
        }
        return items;
    }

    private static VersionedValue<GroupNoticeEvent> mapValue(long chatId, ChatType chatType,
                                                             LabeledSpanEvent item) {
        // A fresh payload is built per item, with the same chat id and chat type for every item in
        // one call.
        return new VersionedValue<>(item.getType(), RoomMemberExtFactory.create(chatId, chatType, item));
    }

}
