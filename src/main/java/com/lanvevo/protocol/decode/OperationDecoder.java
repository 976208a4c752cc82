/*
 * Decodes a chat operation into a ChatEventRecord that holds the "oprtcs" performer, the chat
 * type, the "referid" target and a retention kind.
 */
package com.lanvevo.protocol.decode;

import com.google.common.base.Optional;
import com.lanvevo.f.o.a.c.c.model.chat.ChatEventRecord;
import com.alsara.corefeatures.remote.api.common.status.retention.Retention.MessageRetention;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class OperationDecoder extends ModelReader {

  public static ChatEventRecord decodeOperation(JsonObject json) {
    int kindCode = getIntLegacy("", json);
    long targetId = getLong(json, "referid");
    long performerId = getLong(json, "oprtcs");
    Optional<Integer> operationCode = getOptionalInt(json, "");

    ChatType chatType = ChatType.from(kindCode);
    // When the operation code is absent, the kind falls back to REMOVE_MESSAGES. A code that is
    // present is mapped through MessageRetention.from.
    MessageRetention kind = operationCode.isPresent() ?
        MessageRetention.from(operationCode.get()) : MessageRetention.REMOVE_MESSAGES;

    return new ChatEventRecord(performerId, chatType, targetId, kind);
  }
}
