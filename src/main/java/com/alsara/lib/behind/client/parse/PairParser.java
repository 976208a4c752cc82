/*
 * Parses a session response into SessionInfo, reading an int id, a cipher string and a long nonce,
 * passed to the constructor in that order.
 */
package com.alsara.lib.behind.client.parse;

import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.model.SessionInfo;

public final class PairParser {

  public static SessionInfo parse(JsonObject bundle) {
    int id = ModelReader.getInt(bundle, "");
    String cipher = ModelReader.getString(bundle, "");
    long nonce = ModelReader.getLong(bundle, "");
    return new SessionInfo(id, cipher, nonce);
  }
}
