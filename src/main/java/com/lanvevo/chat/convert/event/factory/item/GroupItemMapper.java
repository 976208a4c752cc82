/*
 * Maps each WindowEvent to a VersionedValue that pairs the event's type with a RangeEvent built by
 * GroupMemberFactory for the given chat id and chat type, in input order.
 */
package com.lanvevo.chat.convert.event.factory.item;

import com.lanvevo.chat.room.factory.GroupMemberFactory;
import com.lanvevo.f.o.a.c.c.b.event.RangeEvent;
import com.alsara.corefeatures.chat.timedevent.WindowEvent;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.sync.model.VersionedValue;

import java.util.ArrayList;
import java.util.List;

public final class GroupItemMapper {

    public static List<VersionedValue<RangeEvent>> toItems(long chatId, ChatType chatType,
                                                                List<WindowEvent> groups) {
        List<VersionedValue<RangeEvent>> items = new ArrayList<>();
        for (WindowEvent item : groups) {
            items.add(mapValue(chatId, chatType, item));
        }
        return items;
    }

    private static VersionedValue<RangeEvent> mapValue(long chatId, ChatType chatType,
                                                            WindowEvent item) {
        // The RangeEvent produced here is the lanvevo package type, not the corefeatures
        // timed-event RangeEvent that ContactItemMapper consumes.
        return new VersionedValue<>(item.getType(), GroupMemberFactory.create(chatId, chatType, item));
    }

}
