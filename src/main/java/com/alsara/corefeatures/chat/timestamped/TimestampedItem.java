/*
 * Immutable IdHolder paired with a timestamp; the constructor takes the timestamp first and the id
 * second.
 */
package com.alsara.corefeatures.chat.timestamped;

import com.alsara.lib.behind.client.datamodel.entity.IdHolder;

public final class TimestampedItem extends IdHolder
{
  private final long timestamp;

  public TimestampedItem(
      final long timestamp,
      final long id
  ) {
    super( id );
    this.timestamp = timestamp;
  }

  public long getTimestamp() {
    return this.timestamp;
  }
}
