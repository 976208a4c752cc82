/*
 * Response message wrapping the ModelInfo passed to its constructor, exposed only through getModel
 * and never reassigned.
 */
package com.alsara.lib.behind.client.api.message.data.response;

import com.alsara.lib.behind.client.data.holder.ModelInfo;

public final class ModelMessage extends BaseMessage {

  private final ModelInfo model;

  public ModelMessage(ModelInfo model) {
    this.model = model;
  }

  public ModelInfo getModel() {
    return this.model;
  }
}
