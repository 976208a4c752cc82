/*
 * Response message that only holds the TextValue request given at construction, fixed for the
 * object's life and adding no other data.
 */
package com.lanvevo.client.service.api.remote.call.response.chat;

import com.alsara.corefeatures.request.value.TextValue;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public final class MessageReader extends BaseMessage {

   private final TextValue request;

   public MessageReader(TextValue request) {
      this.request = request;
   }

}
