/*
 * Immutable event carrying a message's content with its chat type, target id, sequence and
 * version, on top of the entity id held by IdentifiedEntity.
 */
package com.lanvevo.f.o.a.c.c.b.event;

import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.q.f.entity.IdentifiedEntity;

public final class MessageEvent extends IdentifiedEntity {

  private final ChatType chatType;
  private final long targetId;
  private final String content;
  private final long sequence;
  private final long version;

  /**
   * Every value is stored as given without checks; content and chatType may be null, and sequence
   * and version are neither compared nor ordered here.
   */
  public MessageEvent(long id, ChatType chatType, long targetId, String content,
      long sequence, long version) {
    super(id);
    this.chatType=chatType;
    this.targetId = targetId;
    this.content = content;
    this.sequence = sequence;
    this.version = version;
  }

  public long getSequence() {
    return sequence;
  }

  public long getVersion() {
    return version;
  }

  public long getTargetId() {
    return targetId;
  }

  public ChatType getChatType() {
    return chatType;
  }

  public String getContent() {
    return content;
  }
}
