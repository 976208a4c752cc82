/*
 * Builds a JSON request body from a source record: the record's nonce under "nonce" plus its key
 * id, gathered by a ModelBuilder.
 */
package com.alsara.lib.behind.client.build;

import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.entity.SourceRecord;

public class NonceRequestBuilder {

  public static JsonObject build(SourceRecord record) {
    ModelBuilder builder = new ModelBuilder();
    builder.put("nonce", record.getNonce());
    builder.put("", record.getKeyId());
    return builder.getBundle();
  }
}
