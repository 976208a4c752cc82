/*
 * Decodes a send notification into the "msuid" message id, a chat type, an OperationResult, a
 * timestamp string, and a target id chosen by chat type. selectTargetId dispatches to one helper
 * per chat kind. The private case also checks the user id held by ChatHistoryStore, so the result
 * depends on what that store holds at decode time.
 */
package com.lanvevo.protocol.decode;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.f.o.a.c.c.model.chat.ChatNotification;
import com.alsara.corefeatures.remote.api.common.status.retention.operation.result.Operations.OperationResult;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class SenderChatDecoder extends ModelReader {

  public static ChatNotification decodeSenderChat(JsonObject json) {
    long messageId = getLong(json, "msuid");
    int kindCode = getIntLegacy("", json);
    int resultCode = getIntLegacy("", json);
    String timestamp = getString(json, "");

    ChatType chatType = ChatType.from(kindCode);
    OperationResult messageSendStatus = OperationResult.from(resultCode);
    long targetId = selectTargetId(json, chatType);

    return new ChatNotification(messageId, targetId, chatType, messageSendStatus, timestamp);
  }

  private static long selectTargetId(JsonObject json, ChatType chatType) {
    // Stays -1 for any chat type the switch does not cover.
    long targetId = -1;
    switch (chatType) {
      case PRIVATE_CHAT:
        targetId = getPeerUserId(json);
        break;
      case GROUP_CHAT:
        targetId = getGroupRecordId(json);
        break;
      case SECURED_PRIVATE_CHAT:
        targetId = getSecuredRecordId(json);
        break;
    }
    return targetId;
  }

  private static long getGroupRecordId(JsonObject json) {
    return getLong(json, "msrid");
  }

  // The peer is whichever side of the message is not the current user.
  private static long getPeerUserId(JsonObject json) {
    long myId = getLong(json, "msuid");
    long targetId = getLong(json, "mstuid");

    // Example: with my id 5, msuid 5 and mstuid 9, the result is 9. With msuid 9 and mstuid 5, the
    // result is also 9, because mstuid is then my own id and msuid is returned.
    if (ChatHistoryStore.getInstance().getMyUserId() != targetId) {
      return targetId;
    } else {
      return myId;
    }
  }

  /**
   * Reads the same "msrid" key as getGroupRecordId, so secured and group chats resolve their
   * target the same way.
   */
  private static long getSecuredRecordId(JsonObject json) {
    return getLong(json, "msrid");
  }
}
