/*
 * Response message holding a list of ClientInfo items; it starts as an empty ArrayList, and
 * setItems replaces the list reference itself.
 */
package com.alsara.lib.behind.client.api.message.data.response;

import com.alsara.lib.behind.client.datamodel.ClientInfo;

import java.util.ArrayList;
import java.util.List;

public final class ItemListMessage extends BaseMessage {

  private List<ClientInfo> items = new ArrayList<ClientInfo>();

  public List<ClientInfo> getItems() {
    return this.items;
  }

  public void setItems(List<ClientInfo> pItems) {
    this.items = pItems;
  }
}
