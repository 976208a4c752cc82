/*
 * Response message listing UserProfile participants. items starts as the immutable
 * Collections.emptyList(), so replace it through setItems rather than adding to the list getItems
 * returns.
 */
package com.lanvevo.client.service.api.remote.call.response.room;

import com.lanvevo.bot.entry.UserProfile;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

import java.util.Collections;
import java.util.List;

public final class ParticipantList extends BaseMessage {

   private List<UserProfile> items = Collections.emptyList();

   public ParticipantList() {
   }

   public List<UserProfile> getItems() {
      return items;
   }

   public void setItems(List<UserProfile> items) {
      this.items = items;
   }

}
