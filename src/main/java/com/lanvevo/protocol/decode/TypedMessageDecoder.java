/*
 * Decodes a send result into a ChatKey of target id, chat type, SendStatus and message uuid. The
 * chat type decides which id field is used as the target.
 */
package com.lanvevo.protocol.decode;

import com.lanvevo.f.o.a.c.c.model.chat.ChatKey;
import com.alsara.corefeatures.chat.sendstatus.SendResults.SendStatus;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class TypedMessageDecoder extends ModelReader {

  public static ChatKey decodeTypedMessage(JsonObject json) {
    int kindCode = getIntLegacy("", json);
    int resultCode = getIntLegacy("", json);
    String messageUuid = getString(json, "");

    ChatType chatType = ChatType.from(kindCode);
    SendStatus messageSendStatus = SendStatus.from(resultCode);
    // Stays -1 for chat kinds other than the three listed. Private chats take "msuid", while group
    // and secured private chats both take "msrid".
    long targetId = -1;
    switch (chatType) {
      case PRIVATE_CHAT:
        targetId = getLong(json, "msuid");
        break;
      case GROUP_CHAT:
        targetId = getLong(json, "msrid");
        break;
      case SECURED_PRIVATE_CHAT:
        targetId = getLong(json, "msrid");
        break;
    }

    return new ChatKey(targetId, chatType, messageSendStatus, messageUuid);
  }
}
