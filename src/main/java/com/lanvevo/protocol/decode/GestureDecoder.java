/*
 * Turns one JSON object into a RevisionEntry made of a DataChangeType from the type code, the
 * "msrid" revision, and a deleted flag read from the nested "data" object.
 */
package com.lanvevo.protocol.decode;

import com.lanvevo.f.o.a.c.event.DataChangeEvents.DataChangeType;
import com.lanvevo.f.o.a.c.c.a.updates.RevisionEntry;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class GestureDecoder extends ModelReader {

  public static RevisionEntry decodeGesture(JsonObject json) {
    int typeCode = getInt(json, "");
    long revision = getLong(json, "msrid");
    DataChangeType entry = DataChangeType.from(typeCode);
    // The flag stays false when "data" is absent. It also stays false when reading "rsgesture"
    // throws BankJsonException, which is caught so the nested read cannot abort the decode.
    boolean deleted = false;

    if (json.has("data")) {
      try {
        deleted = getBoolean(json.getObject("data"), "rsgesture");
      } catch (BankJsonException ignored) {
      }
    }

    return new RevisionEntry(entry, revision, deleted);
  }
}
