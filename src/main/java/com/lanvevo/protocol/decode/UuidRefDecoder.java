/*
 * Decodes a request result into a ResultHolder made of the "uuid" status id, the "referuuid"
 * message uuid, a RequestStatus mapped from an integer code, and the "referid" value, which is
 * stored as the timestamp.
 */
package com.lanvevo.protocol.decode;

import com.lanvevo.f.o.a.c.c.a.result.ResultHolder;
import com.lanvevo.f.o.a.c.c.a.result.ResultProvider;
import com.alsara.corefeatures.chat.requeststatus.RequestResults.RequestStatus;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class UuidRefDecoder extends ModelReader {

  public static ResultProvider decodeUuidRef(JsonObject json) {
    String statusUuid = getString(json, "uuid");
    String messageUuid = getString(json, "referuuid");
    RequestStatus result = RequestStatus.from(getIntLegacy("", json));
    long timestamp = getLong(json, "referid");

    return new ResultHolder(statusUuid, messageUuid, result, timestamp);
  }
}
