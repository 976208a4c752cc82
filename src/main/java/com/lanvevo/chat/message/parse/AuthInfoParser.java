/*
 * Turns one JSON bundle into a MessageRecord by reading each field with the static ModelReader
 * getters and passing them to the constructor in a fixed order.
 */
package com.lanvevo.chat.message.parse;

import com.alsara.corefeatures.chat.receipt.MessageRecord;
import com.alsara.corefeatures.model.chat.systemmessage.type.AudioChatStatus;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class AuthInfoParser extends ModelReader {
    public static MessageRecord parseAuth(JsonObject bundle) {
        int listIndex = getInt(bundle, "");
        long userId = getLong(bundle, "msuid");
        String key = getString(bundle, "msusig");
        ChatType chatType = ChatType.from(getInt(bundle, ""));

        // Private chats take the peer from mstuid; every other chat type, unrecognised ones
        // included, reads msrid instead.
        long peerId = ChatType.PRIVATE_CHAT == chatType ? getLong(bundle, "mstuid") : getLong(bundle, "msrid");
        AudioChatStatus status = AudioChatStatus.from(getInt(bundle, ""));

        long msgId = getLong(bundle, "");
        String uuid = getString(bundle, "uuid");
        long msgtime = getLong(bundle, "");
        long feedtime = getLong(bundle, "");
        String title = getString(bundle, "");
        // type is read with an explicit default of 0, unlike the other integer fields above.
        int type = getIntOr(bundle, "", 0);
        return new MessageRecord(listIndex, userId, key, peerId, chatType, status, msgId, uuid, msgtime, feedtime, title, type);
    }
}
