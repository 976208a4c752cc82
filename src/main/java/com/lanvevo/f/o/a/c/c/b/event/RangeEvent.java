/*
 * Immutable event giving a chat type and a start and end time for the entity with this id.
 */
package com.lanvevo.f.o.a.c.c.b.event;

import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.q.f.entity.IdentifiedEntity;

public final class RangeEvent extends IdentifiedEntity {

  private final ChatType chatType;

  private final long startTime;

  private final long endTime;

  /**
   * No ordering check is made, so startTime may exceed endTime; both are kept in whatever units
   * the caller uses.
   */
  public RangeEvent(long id, ChatType chatType, long startTime, long endTime) {
    super(id);
    this.chatType = chatType;
    this.startTime = startTime;
    this.endTime = endTime;
  }

  public long getEndTime() {
    return this.endTime;
  }

  public long getStartTime() {
    return this.startTime;
  }

  public ChatType getChatType() {
    return this.chatType;
  }

}
