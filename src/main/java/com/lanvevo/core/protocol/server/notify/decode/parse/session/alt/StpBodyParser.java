/*
 * Turns one STP push body into a ChatSessionKind. The chat type read from the body picks which alt
 * session is built, and each session also carries the message type read from the same body.
 */
package com.lanvevo.core.protocol.server.notify.decode.parse.session.alt;

import com.lanvevo.app.chat.data.net.sync.model.common.session.alt.ChatSessionKind;
import com.lanvevo.app.chat.data.net.sync.model.common.session.alt.GroupChatSession;
import com.lanvevo.app.chat.data.net.sync.model.common.session.alt.PrivateChatSession;
import com.lanvevo.app.chat.data.net.sync.model.common.session.alt.SecuredPrivateChatSession;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.message.MessageType;
import com.alsara.lib.behind.client.bundle.JsonFieldReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * Parses an STP push body the way MessageBodyParser parses a TP one, into the alt session kinds;
 * an unknown chat type gives a kind that reports UNKNOWN.
 */
public final class StpBodyParser extends JsonFieldReader {

    public static ChatSessionKind parseBody(JsonObject object) {
        final ChatType chatType = ChatType.from(getIntLegacy("", object));
        // getIntOr supplies TEXT's value when the body has no such field, so every session built
        // below has a message type.
        final MessageType info = MessageType.from(getIntOr(object, "", MessageType.TEXT.getValue()));
        switch (chatType) {
            case PRIVATE_CHAT:
                return new PrivateChatSession(getLong(object, "msuid"), info);
            case GROUP_CHAT:
                // A group session takes its id from "msrid" and its sender from "msuid", while a
                // private session is keyed on "msuid" alone.
                return new GroupChatSession(getLong(object, "msrid"), info, getLong(object, "msuid"));
            case SECURED_PRIVATE_CHAT:
                return new SecuredPrivateChatSession(getLong(object, "msrid"), info);
            default:
                // Any other chat type yields a lambda kind that reports UNKNOWN, so for a type
                // that ChatType.from resolves, this method returns a session kind rather than
                // null.
                return () -> ChatType.UNKNOWN;
        }
    }
}
