/*
 * Builds a JSON request body from a device record, putting its key id and then its first value
 * into a fresh ModelBuilder bundle.
 */
package com.alsara.lib.behind.client.build;

import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.entity.DeviceRecord;

public final class CredentialRequestBuilder {

  public static JsonObject build(DeviceRecord record) {
    ModelBuilder builder = new ModelBuilder();
    builder.put("", record.getKeyId());
    builder.put("", record.getFirst());
    return builder.getBundle();
  }
}
