/*
 * Builds a RoomStateEvent from one JSON object. "msuid" becomes the record id and "mstuid" becomes
 * the group id, and the constructor takes the record id first.
 */
package com.lanvevo.protocol.decode;

import com.lanvevo.chat.envelope.RoomStateEvent;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class UserIdPairDecoder extends ModelReader {

  public static RoomStateEvent decodeUserIdPair(JsonObject json) {
    long groupId = getLong(json, "mstuid");
    long recordId = getLong(json, "msuid");
    int rectype = getIntOr(json, "", 0);
    String uuid = getString(json, "referdevuuid");

    return new RoomStateEvent(recordId, groupId, rectype, uuid);
  }
}
