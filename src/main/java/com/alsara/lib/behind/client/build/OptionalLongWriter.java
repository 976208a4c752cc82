/*
 * Base class with one helper that nests a long in a child object, writing it only when positive;
 * zero or negatives still add an empty child object.
 */
package com.alsara.lib.behind.client.build;

import com.alsara.lib.behind.client.bundle.ModelBase;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public abstract class OptionalLongWriter {

  protected final void writeOptionalLong(JsonObject bundle, long value) {
    JsonObject settingBundle = ModelBase.newBundle();
    if (0 < value) {
      settingBundle.put("", Long.valueOf(value));
    }
    bundle.put("", settingBundle);
  }
}
