/*
 * Builds a PrivateChatSession from the "msuid" long and a message type that falls back to TEXT;
 * MessageBodyParser calls it for PRIVATE_CHAT bodies.
 */
package com.lanvevo.f.o.a.c.e.parse.body;

import com.lanvevo.app.chat.data.net.sync.model.common.session.basic.PrivateChatSession;
import com.alsara.corefeatures.model.message.MessageType;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class ImageBodyParser extends ModelReader {

    public static PrivateChatSession parseImageBody(JsonObject object) {
        final int msgmd = getIntOr(object, "", MessageType.TEXT.getValue());
        final long indx = getLong(object, "msuid");
        return new PrivateChatSession(indx, MessageType.from(msgmd));
    }
}
