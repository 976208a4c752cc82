/*
 * Builds a GroupChatSession from a message type that falls back to TEXT and two longs taken from
 * "msrid" and "msuid".
 */
package com.lanvevo.f.o.a.c.e.parse.body;

import com.lanvevo.app.chat.data.net.sync.model.common.session.basic.GroupChatSession;
import com.alsara.corefeatures.model.message.MessageType;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

final class TextBodyParser extends ModelReader {

    public static GroupChatSession parseTextBody(JsonObject object) {
        final int msgmd = getIntOr(object, "", MessageType.TEXT.getValue());
        final long rangeStart = getLong(object, "msrid");
        final long rangeEnd = getLong(object, "msuid");
        // The constructor takes rangeStart, then the type, then rangeEnd.
        return new GroupChatSession(rangeStart, MessageType.from(msgmd), rangeEnd);
    }
}
