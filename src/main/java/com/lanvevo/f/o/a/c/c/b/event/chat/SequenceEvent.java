/*
 * Immutable event holding a target id and an integer flag for the entity with this id, with no
 * parent id or chat type.
 */
package com.lanvevo.f.o.a.c.c.b.event.chat;

import com.alsara.lib.behind.client.q.f.entity.IdentifiedEntity;

public final class SequenceEvent extends IdentifiedEntity {

  private final long targetId;
  private int flag;

  public SequenceEvent(long id, long targetId, int flag) {
    super(id);
    this.targetId = targetId;
    this.flag = flag;
  }

  public long getTargetId() {
    return this.targetId;
  }

  public int getFlag() {
    return this.flag;
  }

}
