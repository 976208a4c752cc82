package com.lanvevo.f.o.a.c.c.b.event;

import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.q.f.entity.IdentifiedEntity;

/**
 * Immutable event tying a chat type to a room id for the entity with this id.
 */
public final class ChatTypeEvent extends IdentifiedEntity {

  private final ChatType chatType;

  private final long roomId;

  /**
   * Neither chatType nor roomId is validated; null chat type is kept as given.
   */
  public ChatTypeEvent(long id, ChatType chatType, long roomId) {
    super(id);
    this.chatType = chatType;
    this.roomId = roomId;
  }

  public long getRoomId() {
    return this.roomId;
  }

  public ChatType getChatType() {
    return this.chatType;
  }

}
