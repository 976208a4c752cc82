/*
 * Builds a JSON request from a status entity: its id under "msuid" plus its status's value; build
 * is an instance method, not static.
 */
package com.alsara.lib.behind.client.build;

import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.entity.StatusEntity;

public final class ProfileRequestBuilder {

  public JsonObject build(StatusEntity entity) {
    ModelBuilder builder = new ModelBuilder();
    builder.put("msuid", entity.getId());
    builder.put("", entity.getStatus().getValue());
    return builder.getBundle();
  }
}
