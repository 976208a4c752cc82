/*
 * Immutable TypedEvent for a message, holding an integer type, the sender id as a long, the text,
 * a timestamp and a RemovalReason payload. Every field is stored exactly as passed, with no null
 * checks on the text or the payload, and each getter returns its value unchanged.
 */
package com.alsara.corefeatures.chat.timedevent;

import com.alsara.corefeatures.model.message.RemovalReason;

public final class MessageEvent extends TypedEvent
{
  private final long         sender;
  private final String       text;
  private final long         timestamp;
  private final RemovalReason payload;

  public MessageEvent( final int type,
                       final long sender,
                       final String text,
                       final long timestamp,
                       final RemovalReason payload )
  {
    super( type );
    this.sender = sender;
    this.text = text;
    this.timestamp = timestamp;
    this.payload = payload;
  }

  public long getTimestamp() {
    return this.timestamp;
  }

  public RemovalReason getPayload() {
    return this.payload;
  }

  public long getSender() {
    return this.sender;
  }

  public String getText() {
    return this.text;
  }
}
