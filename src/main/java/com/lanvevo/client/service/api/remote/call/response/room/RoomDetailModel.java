/*
 * Room detail response bound to a fixed TargetId request, carrying the members' ReplyStatus list
 * and an owner profile. members starts as an immutable empty list, whereas owner stays null until
 * setOwner runs, so check owner before use.
 */
package com.lanvevo.client.service.api.remote.call.response.room;

import com.lanvevo.bot.entry.UserProfile;
import com.lanvevo.f.o.a.b.b.b.target.TargetId;
import com.alsara.corefeatures.model.media.ReplyStatus;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

import java.util.Collections;
import java.util.List;

public final class RoomDetailModel extends BaseMessage {

   private final TargetId request;
   private List<ReplyStatus> members = Collections.emptyList();
   private UserProfile owner;

   public RoomDetailModel(TargetId request) {
      this.request = request;
   }

   public List<ReplyStatus> getMembers() {
      return members;
   }

   public UserProfile getOwner() {
      return owner;
   }

   /**
    * The parameter is named items but replaces members wholesale. The list is stored as given, so
    * null makes getMembers return null.
    */
   public void setMembers(List<ReplyStatus> items) {
      this.members = items;
   }

   /**
    * Sets the owner returned by getOwner.
    */
   public void setOwner(UserProfile owner) {
      this.owner = owner;
   }

}
