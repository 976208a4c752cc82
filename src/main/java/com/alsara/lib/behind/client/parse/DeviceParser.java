/*
 * Parses a response bundle into a Credential built from a single string field read through
 * ModelReader.
 */
package com.alsara.lib.behind.client.parse;

import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.model.Credential;

public final class DeviceParser {

  public static Credential parse(JsonObject bundle) {
    String cipher = ModelReader.getString(bundle, "");
    return new Credential(cipher);
  }
}
