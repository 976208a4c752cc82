package com.lanvevo.f.o.a.c.c.b.event;

/**
 * Immutable forward of one message from a sender to a target: the referenced message uuid and the
 * record id it is kept under.
 */
public final class ForwardInfo {

  private final long senderId;
  private final long targetId;
  private final String referUuid;
  private final long recordId;

  public ForwardInfo(long senderId, long targetId, String referUuid, long recordId) {
    this.senderId = senderId;
    this.targetId = targetId;
    this.referUuid = referUuid;
    this.recordId = recordId;
  }

  public long getSenderId() {
    return this.senderId;
  }

  public long getTargetId() {
    return this.targetId;
  }

  public String getReferUuid() {
    return this.referUuid;
  }

  public long getRecordId() {
    return this.recordId;
  }
}
