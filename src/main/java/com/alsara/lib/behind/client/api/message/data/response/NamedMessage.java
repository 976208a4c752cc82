/*
 * Response message that keeps a final StringPair from its constructor, plus a name string that
 * starts empty instead of null.
 */
package com.alsara.lib.behind.client.api.message.data.response;

import com.alsara.lib.behind.client.data.holder.StringPair;

public final class NamedMessage extends BaseMessage {

  private final StringPair server;
  private String name = "";

  public NamedMessage(StringPair server) {
    this.server = server;
  }

  public String getName() {
    return this.name;
  }

  public void setName(String pName) {
    this.name = pName;
  }
}
