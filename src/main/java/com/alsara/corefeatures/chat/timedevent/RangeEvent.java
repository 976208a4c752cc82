/*
 * Immutable TypedEvent holding an integer type and a start and end long, stored without any range
 * check.
 */
package com.alsara.corefeatures.chat.timedevent;

public final class RangeEvent extends TypedEvent
{
  private final long start;
  private final long end;

  public RangeEvent(
      final int type,
      final long start,
      final long end
  ) {
    super( type );
    this.start = start;
    this.end = end;
  }

  public long getEnd() {
    return this.end;
  }

  public long getStart() {
    return this.start;
  }
}
