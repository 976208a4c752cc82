/*
 * Response message listing ChatMessageRecord items. The list starts as Collections.emptyList(),
 * which is immutable, so supply items through setItems rather than adding to what getItems
 * returns.
 */
package com.lanvevo.client.service.api.remote.call.response.chat;

import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

import java.util.Collections;
import java.util.List;

public final class ItemList extends BaseMessage {

   private List<ChatMessageRecord> items = Collections.emptyList();

   public ItemList() {
   }

   public List<ChatMessageRecord> getItems() {
      return items;
   }

   public void setItems(List<ChatMessageRecord> items) {
      this.items = items;
   }

}
