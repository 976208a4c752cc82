/*
 * Response message holding an optional last-read message id. The boxed Long stays null until set,
 * and getLastReadId wraps it so callers get Optional.absent() instead of null.
 */
package com.lanvevo.client.service.api.remote.call.response.chat;

import com.google.common.base.Optional;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public class LastReadHolder extends BaseMessage {

   private Long lastReadId;

   public LastReadHolder() {
   }

   public Optional<Long> getLastReadId() {
      return Optional.fromNullable(lastReadId);
   }

   public void setLastReadId(Long lastReadId) {
      this.lastReadId = lastReadId;
   }

}
