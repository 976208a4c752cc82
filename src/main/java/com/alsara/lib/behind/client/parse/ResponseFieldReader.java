/*
 * Base for response parsers, with final helpers that read the nested "data" object, a long field
 * and the "uuid" string from a bundle through ModelReader.
 */
package com.alsara.lib.behind.client.parse;

import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public abstract class ResponseFieldReader {

  protected final JsonObject readData(JsonObject bundle) {
    return ModelReader.getBundle(bundle, "data");
  }

  protected final long readLong(JsonObject bundle) {
    return ModelReader.getLong(bundle, "");
  }

  protected final String readUuid(JsonObject bundle) {
    return ModelReader.getString(bundle, "uuid");
  }
}
