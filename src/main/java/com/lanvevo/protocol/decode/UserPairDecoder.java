/*
 * Copies two user ids, a raw kind code, the "referdevuuid" device uuid and a flag into a
 * RoomMembersEvent. The kind code is passed through unmapped, and the flag is read with 0 as its
 * getIntOr fallback.
 */
package com.lanvevo.protocol.decode;

import com.lanvevo.chat.envelope.RoomMembersEvent;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class UserPairDecoder extends ModelReader {

  public static RoomMembersEvent decodeUserPair(JsonObject json) {
    long userId = getLong(json, "msuid");
    long peerUserId = getLong(json, "mstuid");
    int kindCode = getIntLegacy("", json);
    String deviceUuid = getString(json, "referdevuuid");
    int flag = getIntOr(json, "", 0);

    return new RoomMembersEvent(userId, peerUserId, kindCode, deviceUuid, flag);
  }
}
