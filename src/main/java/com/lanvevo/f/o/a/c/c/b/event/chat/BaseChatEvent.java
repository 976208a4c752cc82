/*
 * Abstract base for chat events that hold an optional parent id, a target id and an integer flag;
 * each subclass fixes the chat type by implementing getChatType.
 */
package com.lanvevo.f.o.a.c.c.b.event.chat;

import com.google.common.base.Optional;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.q.f.entity.IdentifiedEntity;

public abstract class BaseChatEvent extends IdentifiedEntity {

  private final Optional<Long> parentId;
  private final long targetId;
  private int flag;

  /**
   * Parameter order matters here: parentId comes before the entity id.
   */
  public BaseChatEvent(Optional<Long> parentId, long id, long targetId, int flag) {
    super(id);
    this.parentId = parentId;
    this.targetId = targetId;
    this.flag = flag;
  }

  public abstract ChatType getChatType();

  public long getTargetId() {
    return targetId;
  }

  public Optional<Long> getParentId() {
    return parentId;
  }

  public int getFlag() {
    return flag;
  }
}
