/*
 * Expands one JSON object, which holds a name and an array of objects, into a list with one
 * wrapper object per array element. Each element first receives the object's top-level fields,
 * except the excluded keys, as strings. It is then placed under the name inside a fresh bundle,
 * and the name and the list together form a NamedEntries.
 */
package com.lanvevo.protocol.decode;

import com.lanvevo.f.o.a.c.c.a.updates.NamedEntries;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MapListDecoder extends ModelReader {

  /**
   * Holds the top-level keys that copyFieldsExcept skips when it gathers the fields to merge into
   * each element.
   */
  private static final Set<String> excludedKeys = new HashSet<>(Arrays.asList("", ""));

  /**
   * Returns a new map from each key of json that is not in excluded to its value read with
   * getString. The map is empty for an empty object or when every key is excluded.
   */
  private static Map<String, String> copyFieldsExcept(JsonObject json, Set<String> excluded) {
    Map<String, String> out = new HashMap<>();
    Iterator<String> keys = json.keys();
    while (keys.hasNext()) {
      String key = keys.next();
      if (!excluded.contains(key)) {
        out.put(key, getString(json, key));
      }
    }
    return out;
  }

  public static NamedEntries decodeMapList(JsonObject json) {
    String rootName = getString(json, "");
    JsonArray vector = getBundleArray(json, "");

    List<JsonObject> items = new ArrayList<>();

    // Computed once, outside the loop, because the same fields are merged into every element.
    Map<String, String> copyFields = copyFieldsExcept(json, excludedKeys);

    for (int i = 0; i < vector.length(); i++) {
      // Each element gets its own fresh bundle as its wrapper. An empty array gives a NamedEntries
      // with no items.
      JsonObject item = ModelFactory.newBundle();
      JsonObject intMap = getBundleAt(vector, i);

      // Every element inherits the remaining top-level fields before being wrapped under rootName.
      for (Map.Entry<String, String> entry : copyFields.entrySet()) {
        intMap.putString(entry.getKey(), entry.getValue());
      }

      item.putObject(rootName, intMap);
      items.add(item);
    }

    return new NamedEntries(rootName, items);
  }
}
