/*
 * Group-chat variant of BaseChatEvent whose flag is always 0 and whose chat type is always
 * GROUP_CHAT.
 */
package com.lanvevo.f.o.a.c.c.b.event.chat;

import com.google.common.base.Optional;
import com.alsara.corefeatures.model.message.ChatType;

public final class GroupChatEvent extends BaseChatEvent {

  public GroupChatEvent(Optional<Long> parentId, long id, long targetId) {
    super(parentId, id, targetId,0);
  }

  @Override
  public ChatType getChatType() {
    return ChatType.GROUP_CHAT;
  }

}
