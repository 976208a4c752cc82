/*
 * Response message holding ImageUrls entries in a list that starts as an empty, mutable ArrayList.
 * getEntries returns that list itself, so adding through it changes this message. setEntries swaps
 * in the caller's list as given.
 */
package com.lanvevo.client.service.api.remote.call.response.chat;

import com.lanvevo.f.o.a.b.b.a.c.b.ImageUrls;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

import java.util.ArrayList;
import java.util.List;

public final class ChatEntryList extends BaseMessage {

   private List<ImageUrls> entries = new ArrayList<>();

   public ChatEntryList() {
   }

   public List<ImageUrls> getEntries() {
      return entries;
   }

   public void setEntries(List<ImageUrls> entries) {
      this.entries = entries;
   }

}
