/*
 * Private-chat variant of BaseChatEvent that keeps the caller's flag, unlike GroupChatEvent, and
 * always reports PRIVATE_CHAT.
 */
package com.lanvevo.f.o.a.c.c.b.event.chat;

import com.google.common.base.Optional;
import com.alsara.corefeatures.model.message.ChatType;

public class PrivateChatEvent extends BaseChatEvent {


  public PrivateChatEvent(Optional<Long> parentId, long id, long targetId, int flag) {
    super(parentId, id, targetId, flag);
  }

  @Override
  public ChatType getChatType() {
    return ChatType.PRIVATE_CHAT;
  }
}
