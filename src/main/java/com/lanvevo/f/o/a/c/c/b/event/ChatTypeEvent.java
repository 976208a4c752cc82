package com.lanvevo.f.o.a.c.c.b.event;

import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.q.f.entity.IdentifiedEntity;

/**
 * Immutable event tying a chat type to a timestamp for the entity with this id.
 */
public final class ChatTypeEvent extends IdentifiedEntity {

  private final ChatType chatType;

  private final long timestamp;

  /**
   * Neither chatType nor timestamp is validated; null chat type is kept as given.
   */
  public ChatTypeEvent(long id, ChatType chatType, long timestamp) {
    super(id);
    this.chatType = chatType;
    this.timestamp = timestamp;
  }

  public long getTimestamp() {
    return this.timestamp;
  }

  public ChatType getChatType() {
    return this.chatType;
  }

}
