package com.lanvevo.chat.room.factory;

import com.lanvevo.f.o.a.c.c.b.event.MessageEvent;
import com.alsara.corefeatures.chat.timedevent.TripleEvent;
import com.alsara.corefeatures.model.message.ChatType;

/**
 * Rebuilds a pending file message from its stored record: storeFileMessage keeps the target as
 * the first value, the sequence as the second, the content as the label and the version as the last.
 */
public final class MemberProfileFactory {

    public static MessageEvent create(long chatId, ChatType chatType, TripleEvent item) {
        return new MessageEvent(chatId, chatType, item.getFirst(), item.getLabel(), item.getSecond(), item.getLast());
    }
}
