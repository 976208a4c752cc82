/*
 * Immutable event that pairs an entity id with an optional parent id and carries no other data.
 */
package com.lanvevo.f.o.a.c.c.b.event.chat;

import com.google.common.base.Optional;
import com.alsara.lib.behind.client.q.f.entity.IdentifiedEntity;

public final class ParentEvent extends IdentifiedEntity {

  private final Optional<Long> parentId;

  public ParentEvent(long id, Optional<Long> parentId) {
    super(id);
    this.parentId = parentId;
  }

  public Optional<Long> getParentId() {
    return this.parentId;
  }

}
