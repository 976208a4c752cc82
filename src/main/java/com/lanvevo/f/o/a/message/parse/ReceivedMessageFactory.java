/*
 * Builds a lightweight ChatItem from a received message JSON object, holding the integer from "r",
 * the room type, the target id and the uuid. ReceivedMessageFactory extends ModelReader only so
 * that it can call its static readers without a class prefix.
 */
package com.lanvevo.f.o.a.message.parse;

import com.lanvevo.f.o.a.c.c.model.chat.ChatItem;
import com.lanvevo.f.o.a.c.c.model.chat.ChatItemImpl;
import com.lanvevo.f.o.a.c.c.model.chat.NullChatItem;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class ReceivedMessageFactory extends ModelReader {
    public static ChatItem parseRoomMessage(final JsonObject bundle) {
        int msgid = getIntLegacy("r", bundle);

        String uuid = getString(bundle, "uuid");
        ChatType rmtp = ChatType.from(getIntLegacy("rmtp", bundle));
        ChatItem cr = NullChatItem.getInstance();
        // The target id is the other user's id ("mstuid") for a private chat and the room id
        // ("msrid") for group and secured private chats.
        switch (rmtp) {
            case PRIVATE_CHAT:
                long targetUserId = getLong(bundle, "mstuid");
                cr = new ChatItemImpl(msgid, rmtp, targetUserId, uuid);
                break;
            case GROUP_CHAT:
                long rid = getLong(bundle, "msrid");
                cr = new ChatItemImpl(msgid, rmtp, rid, uuid);
                break;
            case SECURED_PRIVATE_CHAT:
                long targetRoomId = getLong(bundle, "msrid");
                cr = new ChatItemImpl(msgid, rmtp, targetRoomId, uuid);
                break;
            // An unrecognised room type falls through and returns the shared NullChatItem instance
            // instead of throwing.
            default:
                break;
        }
        return cr;
    }
}
