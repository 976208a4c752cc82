/*
 * Response message carrying one NetworkMemberList. The no-argument constructor leaves it null, and
 * getInfo returns null until setInfo fills it.
 */
package com.lanvevo.client.service.api.remote.call.response.chat;

import com.alsara.corefeatures.server.data.common.model.NetworkMemberList;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public final class ChannelInfo extends BaseMessage {

   private NetworkMemberList info;

   public ChannelInfo() {
   }

   public NetworkMemberList getInfo() {
      return info;
   }

   public void setInfo(NetworkMemberList info) {
      this.info = info;
   }

}
