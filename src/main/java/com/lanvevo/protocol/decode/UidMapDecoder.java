/*
 * Decodes a ChatMemberMap from a chat type, the "msrid" target id, and a map of user id pairs read
 * from an optional array.
 */
package com.lanvevo.protocol.decode;

import com.lanvevo.f.o.a.c.c.model.chat.ChatMemberMap;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import java.util.HashMap;
import java.util.Map;

public final class UidMapDecoder extends ModelReader {

  public static ChatMemberMap decodeUidMap(JsonObject json) {
    int kindCode = getIntLegacy("", json);
    long targetId = getLong(json, "msrid");

    ChatType chatType = ChatType.from(kindCode);
    Map<Long, Long> uidMap = readUidMap(json);

    return new ChatMemberMap(chatType, targetId, uidMap);
  }

  /**
   * Each array object maps its "uid" to a second id. A repeated "uid" keeps only its last pair,
   * because HashMap.put replaces the earlier value. A missing array yields an empty map, not an
   * absent one.
   */
  private static Map<Long, Long> readUidMap(JsonObject json) {
    Map<Long, Long> uidMap = new HashMap<>();
    if (json.has("")) {
      JsonArray uidPairs = getBundleArray(json, "");
      for (int i = 0; i < uidPairs.length(); i++) {
        JsonObject uidPair = getBundleAt(uidPairs, i);
        long from = getLong(uidPair, "uid");
        long to = getLong(uidPair, "");

        uidMap.put(from, to);
      }
    }

    return uidMap;
  }
}
