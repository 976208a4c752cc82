/*
 * Turns one JSON message object into the ChatTarget subtype that matches its chat kind. The common
 * fields are read up front, and only group and secured chats read the extra "msrid" id. Any other
 * kind yields the shared NullChatTarget instance.
 */
package com.lanvevo.protocol.decode;

import com.lanvevo.f.o.a.c.c.model.chat.ChatTarget;
import com.lanvevo.f.o.a.c.c.model.chat.GroupChatTarget;
import com.lanvevo.f.o.a.c.c.model.chat.NullChatTarget;
import com.lanvevo.f.o.a.c.c.model.chat.PrivateChatTarget;
import com.lanvevo.f.o.a.c.c.model.chat.SecuredPrivateChatTarget;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class MessageDecoder extends ModelReader {

  /**
   * The switch keeps the NullChatTarget instance for any chat kind it does not list.
   */
  public static ChatTarget decodeMessage(JsonObject json) {
    int chatKind = getIntLegacy("", json);
    String messageUuid = getString(json, "uuid");
    long userId = getLong(json, "msuid");
    long peerUserId = getLong(json, "mstuid");
    long timestamp = getLong(json, "");

    ChatType chatType = ChatType.from(chatKind);
    ChatTarget target = NullChatTarget.getInstance();
    switch (chatType) {
      case PRIVATE_CHAT:
        // Only the private case uses peerUserId ("mstuid"). Constructor argument order differs:
        // the private target takes the uuid first, while the group and secured targets take userId
        // first.
        target = new PrivateChatTarget(messageUuid, timestamp, userId, peerUserId);
        break;
      case GROUP_CHAT:
        long groupId = getLong(json, "msrid");
        target = new GroupChatTarget(userId, messageUuid, timestamp, groupId);
        break;
      case SECURED_PRIVATE_CHAT:
        // Secured chats are keyed by "msrid" just like groups, and the value goes in the slot
        // where the group constructor takes its group id.
        long groupId4s = getLong(json, "msrid");
        target = new SecuredPrivateChatTarget(userId, messageUuid, timestamp, groupId4s);
        break;
    }

    return target;
  }
}
