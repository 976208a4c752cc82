/*
 * Extracts private chat rooms from an "ich" array and returns them as an immutable list wrapped in
 * an Optional. Any element whose "rmtp" type is not PRIVATE_CHAT is skipped.
 */
package com.lanvevo.chat.response.parser;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.chat.room.model.PrivateChatRoom;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.bundle.ModelReaderBase;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.util.ArrayList;

final class PrivateChatParser extends ModelReaderBase {
  private static boolean isPrivateChat(JsonObject paramJsonObject) {
    return ChatType.PRIVATE_CHAT == ChatType.from(getIntLegacy("rmtp", paramJsonObject));
  }

  private static ImmutableList<PrivateChatRoom> parseMessageArray(JsonArray paramJsonArray) {
    ArrayList arrayList = new ArrayList();
    for (int i = 0; ; i++) {
      if (i >= paramJsonArray.size())
        return ImmutableList.copyOf(arrayList);
      JsonObject jsonObject = getBundleAt(paramJsonArray, i);
      if (!isPrivateChat(jsonObject))
        continue;
      // The fully qualified name is needed because that parser has the same simple name as this
      // class.
      arrayList.add(com.lanvevo.core.chat.room.data.parser.PrivateChatParser.parseRecord(jsonObject));
    }
  }

  static Optional<ImmutableList<PrivateChatRoom>> parseOptionalMessages(JsonObject paramJsonObject) {
    // A missing "ich" key yields absent. A present key with no private chats yields Optional.of an
    // empty list.
    if (paramJsonObject.has("ich"))
      return Optional.of(parseMessageArray(getBundleArray(paramJsonObject, "ich")));
    return Optional.absent();
  }
}
