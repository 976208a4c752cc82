/*
 * Reads one conversation's state from a JSON bundle into a ChatSnapshot, mapping the integer role
 * and chat type to their enums before the chat type picks the peer key.
 */
package com.lanvevo.chat.message.parse;

import com.lanvevo.chat.envelope.ChatSnapshot;
import com.alsara.corefeatures.model.chat.systemmessage.type.AudioChatRole;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class ConversationParser extends ModelReader {
    public static ChatSnapshot parseConversation(JsonObject bundle) {
        long timeline = getLong(bundle, "msuid");

        long lastMaxReadIndex = getLong(bundle, "");
        AudioChatRole role = AudioChatRole.from(getInt(bundle, ""));
        ChatType chatType = ChatType.from(getInt(bundle, ""));
        String name = getString(bundle, "");
        // Unlike AuthInfoParser, which tests for private chat, only group chats read msrid here,
        // so private chats and any unrecognised type read mstuid.
        long peerId = ChatType.GROUP_CHAT == chatType ? getLong(bundle, "msrid") : getLong(bundle, "mstuid");
        long lastRead = getLong(bundle, "");
        String uuid = getString(bundle, "referdevuuid");
        // pinned is read with an explicit default of 0 rather than the plain getter.
        int pinned = getIntOr(bundle, "", 0);
        return new ChatSnapshot(timeline, chatType, peerId, lastRead, lastMaxReadIndex, role, name, uuid, pinned);
    }

}
