/*
 * Response message tied to the TokenData request given at construction, reporting a chat group
 * kind and an optional peer room. kind defaults to ChatGroupType.UNKNOWN and peer to
 * Optional.absent(), so both getters return a usable value before any setter runs.
 */
package com.lanvevo.client.service.api.remote.call.response.chat;

import com.google.common.base.Optional;
import com.lanvevo.app.ChatRoomInfo;
import com.lanvevo.f.o.a.b.b.b.query.TokenData;
import com.alsara.corefeatures.model.message.ChatGroupType;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public class ChatStatusModel extends BaseMessage {

   private TokenData request;
   private ChatGroupType kind = ChatGroupType.UNKNOWN;
   private Optional<ChatRoomInfo> peer = Optional.absent();

   public ChatStatusModel(TokenData request) {
      this.request = request;
   }

   public ChatGroupType getKind() {
      return kind;
   }

   public Optional<ChatRoomInfo> getPeer() {
      return peer;
   }

   public void setKind(ChatGroupType kind) {
      this.kind = kind;
   }

   /**
    * Expects an Optional. Passing null instead of Optional.absent() would make getPeer return null
    * and break callers that call isPresent on it.
    */
   public void setPeer(Optional<ChatRoomInfo> peer) {
      this.peer = peer;
   }

}
