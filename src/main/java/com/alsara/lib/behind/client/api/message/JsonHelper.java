/*
 * Static helpers that parse JSON text into a bundle through ModelFactory and pull out the nested
 * entry stored under the key "data", as an object or as an array, using the getters inherited from
 * ModelReader.
 */
package com.alsara.lib.behind.client.api.message;

import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class JsonHelper extends ModelReader {

  public static JsonObject parse(String json) throws BankJsonException {
    return ModelFactory.parseBundle(json);
  }

  public static JsonObject parseData(String json) throws BankJsonException {
    // Parses the whole text first and then returns only the object under "data"; a parse failure
    // reaches the caller as BankJsonException.
    return getDataObject(parse(json));
  }

  protected static JsonArray getDataArray(JsonObject data) {
    return getBundleArray(data, "data");
  }

  protected static JsonObject getDataObject(JsonObject data) {
    return getBundle(data, "data");
  }
}
