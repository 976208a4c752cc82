/*
 * Immutable event linking an entity id to one target id, holding nothing else.
 */
package com.lanvevo.f.o.a.c.c.b.event.target;

import com.alsara.lib.behind.client.q.f.entity.IdentifiedEntity;

public final class SessionTargetEvent extends IdentifiedEntity {

  private final long targetId;

  public SessionTargetEvent(long id, long targetId) {
    super(id);
    this.targetId = targetId;
  }

  public long getTargetId() {
    return targetId;
  }

}
