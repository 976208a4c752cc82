/*
 * Builds a SecuredPrivateChatSession from the "msrid" long and a message type that falls back to
 * TEXT when the type field is missing.
 */
package com.lanvevo.f.o.a.c.e.parse.body;

import com.lanvevo.app.chat.data.net.sync.model.common.session.basic.SecuredPrivateChatSession;
import com.alsara.corefeatures.model.message.MessageType;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * Package-private; MessageBodyParser calls it for SECURED_PRIVATE_CHAT bodies.
 */
final class FileBodyParser extends ModelReader {

    public static SecuredPrivateChatSession parseFileBody(JsonObject object) {
        final int msgmd = getIntOr(object, "", MessageType.TEXT.getValue());
        final long indx = getLong(object, "msrid");
        return new SecuredPrivateChatSession(indx, MessageType.from(msgmd));
    }
}
