/*
 * Private-chat variant of ResultTargetEvent that forwards all arguments, including a possibly null
 * parent id, and always reports PRIVATE_CHAT.
 */
package com.lanvevo.f.o.a.c.c.b.event.target;

import com.alsara.corefeatures.remote.api.common.status.retention.Retention.MessageRetention;
import com.alsara.corefeatures.model.message.ChatType;

public final class PrivateResultEvent extends ResultTargetEvent {

  public PrivateResultEvent(long id, long targetId, Long parentId, MessageRetention result) {
    super(id, targetId, parentId, result);
  }

  @Override
  public ChatType getChatType() {
    return ChatType.PRIVATE_CHAT;
  }

}
