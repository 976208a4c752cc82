/*
 * Builds a ChatSummary from one JSON object: the "msuid" target, the message uuid, the "referid"
 * value used as the timestamp, and a ChatType mapped from the kind code.
 */
package com.lanvevo.protocol.decode;

import com.lanvevo.f.o.a.c.c.model.chat.ChatSummary;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class CountedMessageDecoder extends ModelReader {

  public static ChatSummary decodeCountedMessage(JsonObject json) {
    long targetId = getLong(json, "msuid");
    String messageUuid = getString(json, "uuid");
    long timestamp = getLong(json, "referid");
    ChatType chatType = ChatType.from(getIntLegacy("", json));
    // 1 is passed to getIntOr as the fallback for "cnt", so a summary without a usable count
    // reports one message.
    int messageCountInGroup = getIntOr(json, "cnt", 1);

    return new ChatSummary(targetId, timestamp, chatType, messageUuid, messageCountInGroup);
  }
}
