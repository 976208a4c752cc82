/*
 * Maps each TripleEvent to a VersionedValue that pairs the event's type with a MessageEvent built
 * by MemberProfileFactory for the given chat id and chat type. Output order and length match the
 * input.
 */
package com.lanvevo.chat.convert.event.factory.item;

import com.lanvevo.chat.room.factory.MemberProfileFactory;
import com.lanvevo.f.o.a.c.c.b.event.MessageEvent;
import com.alsara.corefeatures.chat.timedevent.TripleEvent;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.sync.model.VersionedValue;

import java.util.ArrayList;
import java.util.List;

public final class FileItemMapper {

    public static List<VersionedValue<MessageEvent>> toItems(long chatId, ChatType chatType,
                                                                  List<TripleEvent> files) {
        List<VersionedValue<MessageEvent>> items = new ArrayList<>();
        for (TripleEvent item : files) {
            items.add(mapValue(chatId, chatType, item));
        }
        return items;
    }

    private static VersionedValue<MessageEvent> mapValue(long chatId, ChatType chatType,
                                                              TripleEvent item) {
        // The MessageEvent here is the type imported from the lanvevo package, not the
        // corefeatures timed-event MessageEvent.
        return new VersionedValue<>(item.getType(), MemberProfileFactory.create(chatId, chatType, item));
    }

}
