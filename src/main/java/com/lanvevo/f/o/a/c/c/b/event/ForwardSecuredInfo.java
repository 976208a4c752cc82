package com.lanvevo.f.o.a.c.c.b.event;

/**
 * Immutable secured-chat forward from a sender to a target, with the public key and the record id
 * in place of a uuid.
 */
public final class ForwardSecuredInfo {

  private final long senderId;
  private final long targetId;
  private final String publicKey;
  private final long recordId;

  public ForwardSecuredInfo(long senderId, long targetId, String publicKey, long recordId) {
    this.senderId = senderId;
    this.targetId = targetId;
    this.publicKey = publicKey;
    this.recordId = recordId;
  }

  public long getSenderId() {
    return this.senderId;
  }

  public long getTargetId() {
    return this.targetId;
  }

  public String getPublicKey() {
    return this.publicKey;
  }

  public long getRecordId() {
    return this.recordId;
  }
}
