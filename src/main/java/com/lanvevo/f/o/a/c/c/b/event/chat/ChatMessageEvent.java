/*
 * Abstract named chat event carrying an optional parent id, a target id and an audio chat status;
 * subclasses choose the chat type, and the name goes to NamedEntity.
 */
package com.lanvevo.f.o.a.c.c.b.event.chat;

import com.google.common.base.Optional;
import com.alsara.corefeatures.model.chat.systemmessage.type.AudioChatStatus;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.q.f.entity.NamedEntity;

public abstract class ChatMessageEvent extends NamedEntity {

  /**
   * Integer codes for the two kinds, 1 for private and 0 for group.
   */
  public static int KIND_PRIVATE = 1;
  public static int KIND_GROUP = 0;

  private int flag = 0;
  private final Optional<Long> parentId;
  private final long targetId;
  private final AudioChatStatus status;

  public ChatMessageEvent(long id, Optional<Long> parentId, long targetId, AudioChatStatus status,
      String name) {
    super(id, name);
    this.parentId = parentId;
    this.targetId = targetId;
    this.status = status;
  }

  public abstract ChatType getChatType();

  public Optional<Long> getParentId() {
    return parentId;
  }

  public long getTargetId() {
    return targetId;
  }

  public AudioChatStatus getStatus() {
    return this.status;
  }

  public int getFlag() {
    return flag;
  }

  /**
   * The flag is this event's only mutable state; the constructor never sets it, so it stays 0
   * until this method is called.
   */
  public void setFlag(int flag) {
    this.flag = flag;
  }
}
