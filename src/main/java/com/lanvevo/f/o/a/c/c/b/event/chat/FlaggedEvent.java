/*
 * Immutable event holding a target id, an optional parent id and an integer flag for the entity
 * with this id.
 */
package com.lanvevo.f.o.a.c.c.b.event.chat;

import com.google.common.base.Optional;
import com.alsara.lib.behind.client.q.f.entity.IdentifiedEntity;

public final class FlaggedEvent extends IdentifiedEntity {

  private final long targetId;
  private final Optional<Long> parentId;
  private int flag;

  /**
   * Parameter order here is targetId before parentId, the reverse of the BaseChatEvent
   * constructor.
   */
  public FlaggedEvent(long id, long targetId, Optional<Long> parentId, int flag) {
    super(id);
    this.targetId = targetId;
    this.parentId = parentId;
    this.flag = flag;
  }

  public Optional<Long> getParentId() {
    return this.parentId;
  }

  public long getTargetId() {
    return this.targetId;
  }

  public int getFlag() {
    return this.flag;
  }

}
