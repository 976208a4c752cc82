/*
 * Immutable event pairing an entity id with a target id and an optional parent id.
 */
package com.lanvevo.f.o.a.c.c.b.event;

import com.google.common.base.Optional;
import com.alsara.lib.behind.client.q.f.entity.IdentifiedEntity;

public final class ParentedEvent extends IdentifiedEntity {

  private final long targetId;
  private final Optional<Long> parentId;

  /**
   * getParentId returns this same reference, so a null passed here comes back as null rather than
   * as an absent Optional.
   */
  public ParentedEvent(long id, long targetId, Optional<Long> parentId) {
    super(id);
    this.targetId = targetId;
    this.parentId = parentId;
  }

  public Optional<Long> getParentId() {
    return this.parentId;
  }

  public long getTargetId() {
    return this.targetId;
  }

}
