/*
 * Maps each RangeEvent to a VersionedValue that pairs the event's type with a GroupMemberEvent
 * built by RoomMemberFactory for the given chat id and chat type. The output keeps input order and
 * length, and an empty input gives an empty list.
 */
package com.lanvevo.chat.convert.event.factory.item;

import com.lanvevo.chat.room.factory.RoomMemberFactory;
import com.alsara.corefeatures.chat.timedevent.RangeEvent;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.sync.model.VersionedValue;
import com.alsara.corefeatures.sync.model.notice.GroupMemberEvent;

import java.util.ArrayList;
import java.util.List;

public final class ContactItemMapper {

    public static List<VersionedValue<GroupMemberEvent>> toItems(long chatId, ChatType chatType,
                                                                 List<RangeEvent> contacts) {
        List<VersionedValue<GroupMemberEvent>> items = new ArrayList<>();
        for (RangeEvent item : contacts) {
            items.add(mapValue(chatId, chatType, item));
        }
        return items;
    }

    private static VersionedValue<GroupMemberEvent> mapValue(long chatId, ChatType chatType,
                                                             RangeEvent item) {
        // All items of one call share the same chat id and chat type; only the event differs.
        return new VersionedValue<>(item.getType(), RoomMemberFactory.create(chatId, chatType, item));
    }

}
