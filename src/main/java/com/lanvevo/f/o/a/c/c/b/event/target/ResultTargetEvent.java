/*
 * Abstract event carrying a target id, a nullable parent id and a message retention result; the
 * package-private constructor limits subclasses to this package, where each fixes the chat type.
 */
package com.lanvevo.f.o.a.c.c.b.event.target;

import com.google.common.base.Optional;
import com.alsara.corefeatures.remote.api.common.status.retention.Retention.MessageRetention;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.q.f.entity.IdentifiedEntity;

public abstract class ResultTargetEvent extends IdentifiedEntity {

  private final long targetId;
  private final Long parentId;
  private final MessageRetention result;

  ResultTargetEvent(long id, long targetId, Long parentId, MessageRetention result) {
    super(id);
    this.targetId = targetId;
    this.parentId = parentId;
    this.result = result;
  }

  public abstract ChatType getChatType();

  public Optional<Long> getParentId() {
    // The parent is stored as a nullable Long and wrapped anew on each call, so null becomes
    // Optional.absent() and any value becomes present.
    return Optional.fromNullable(this.parentId);
  }

  public MessageRetention getResult() {
    return this.result;
  }

  public long getTargetId() {
    return this.targetId;
  }

}
