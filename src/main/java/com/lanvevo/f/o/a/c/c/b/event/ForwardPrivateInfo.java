package com.lanvevo.f.o.a.c.c.b.event;

/**
 * Immutable private-chat forward from a sender to a target, with the public key and the uuid of
 * the forwarded message.
 */
public final class ForwardPrivateInfo {

  private final long senderId;
  private final long targetId;
  private final String publicKey;
  private final String uuid;

  public ForwardPrivateInfo(long senderId, long targetId, String publicKey, String uuid) {
    this.senderId = senderId;
    this.targetId = targetId;
    this.publicKey = publicKey;
    this.uuid = uuid;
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

  public String getUuid() {
    return this.uuid;
  }
}
