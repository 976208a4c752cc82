/*
 * Reads a chat kind, the "referid" chat id and an offset from one JSON object, and returns them as
 * a ChatPosition with the kind mapped through ChatType.from.
 */
package com.lanvevo.protocol.decode;

import com.lanvevo.f.o.a.c.c.model.chat.ChatPosition;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class ReferenceDecoder extends ModelReader {

  public static ChatPosition decodeReference(JsonObject json) {
    int kindCode = getIntLegacy("", json);
    long chatId = getLong(json, "referid");
    long offset = getLong(json, "");
    ChatType chatType = ChatType.from(kindCode);
    return new ChatPosition(chatType, chatId, offset);
  }
}
