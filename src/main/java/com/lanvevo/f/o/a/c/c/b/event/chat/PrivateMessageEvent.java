/*
 * Private-chat variant of ChatMessageEvent that passes every constructor argument straight to the
 * base class and always reports PRIVATE_CHAT as its chat type.
 */
package com.lanvevo.f.o.a.c.c.b.event.chat;

import com.google.common.base.Optional;
import com.alsara.corefeatures.model.chat.systemmessage.type.AudioChatStatus;
import com.alsara.corefeatures.model.message.ChatType;

public final class PrivateMessageEvent extends ChatMessageEvent {

  public PrivateMessageEvent(long id, Optional<Long> parentId, long targetId,
      AudioChatStatus status, String name) {
    super(id, parentId, targetId, status, name);
  }

  @Override
  public ChatType getChatType() {
    return ChatType.PRIVATE_CHAT;
  }
}
