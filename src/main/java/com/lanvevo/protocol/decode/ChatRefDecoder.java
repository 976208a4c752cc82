/*
 * Reads a chat kind code, a timestamp and the "referid" target from one JSON object and packs
 * them, with the kind mapped through ChatType.from, into a ChatTimestamps value.
 */
package com.lanvevo.protocol.decode;

import com.lanvevo.f.o.a.c.c.model.chat.ChatTimestamps;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class ChatRefDecoder extends ModelReader {

  public static ChatTimestamps decodeChatRef(JsonObject json) {
    int kindCode = getIntLegacy("", json);
    long chatTimestamp = getLong(json, "");
    long targetId = getLong(json, "referid");

    ChatType chatType = ChatType.from(kindCode);
    return new ChatTimestamps(chatType, targetId, chatTimestamp);
  }
}
