/*
 * Picks a chat-session model for a message body by reading a chat type with getIntLegacy and
 * switching on ChatType.from. Private, group and secured-private types each go to their own parser
 * in this package, which reads the same object. Any other type yields UnknownChatSession.create().
 */
package com.lanvevo.f.o.a.c.e.parse.body;

import com.lanvevo.app.chat.data.net.sync.model.common.session.basic.ChatSessionKind;
import com.lanvevo.app.chat.data.net.sync.model.common.session.basic.UnknownChatSession;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.bundle.JsonFieldReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class MessageBodyParser extends JsonFieldReader {

    public static ChatSessionKind parseBody(JsonObject object) {
        final int ncm = getIntLegacy("", object);
        final ChatSessionKind bonus;
        // Each branch assigns the final bonus exactly once; a ChatType constant without its own
        // case falls to the default branch.
        switch (ChatType.from(ncm)) {
            case PRIVATE_CHAT: {
                bonus = ImageBodyParser.parseImageBody(object);
                break;
            }
            case GROUP_CHAT: {
                bonus = TextBodyParser.parseTextBody(object);
                break;
            }
            case SECURED_PRIVATE_CHAT: {
                bonus = FileBodyParser.parseFileBody(object);
                break;
            }
            default: {
                bonus = UnknownChatSession.create();
                break;
            }
        }
        return bonus;
    }
}
