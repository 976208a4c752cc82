/*
 * Builds a ConversationInfo from a JSON bundle: the plain fields are read first, then the parsed
 * chat type decides which key, if any, supplies the peer id.
 */
package com.lanvevo.chat.message.parse;

import com.lanvevo.chat.envelope.ConversationInfo;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class ChatRecordParser extends ModelReader {
    public static ConversationInfo parseRecord(JsonObject bundle) {
        int unreadCount = getInt(bundle, "");
        long lastReadTime = getLong(bundle, "");
        long timeline = getLong(bundle, "msuid");
        int chatType = getInt(bundle, "");
        String name = getString(bundle, "");

        ChatType type = ChatType.from(chatType);
        long peerId = peerId(type, bundle);
        return new ConversationInfo(unreadCount, lastReadTime, timeline, peerId, type, name);
    }

    private static long peerId(ChatType type, JsonObject bundle) {
        long peerId;
        // Only private and group chats have a peer key here; any other type yields -1 as the peer
        // id of the ConversationInfo.
        switch (type) {
            case PRIVATE_CHAT:
                peerId = getLong(bundle, "mstuid");
                break;
            case GROUP_CHAT:
                peerId = getLong(bundle, "msrid");
                break;
            default:
                peerId = -1;
                break;
        }
        return peerId;
    }
}
