/*
 * Immutable event linking an entity id to a single target id, with no further data.
 */
package com.lanvevo.f.o.a.c.c.b.event;

import com.alsara.lib.behind.client.q.f.entity.IdentifiedEntity;

public final class TargetEvent extends IdentifiedEntity {

  private final long targetId;

  public TargetEvent(long id, long targetId) {
    super(id);
    this.targetId = targetId;
  }

  public long getTargetId() {
    return this.targetId;
  }

}
