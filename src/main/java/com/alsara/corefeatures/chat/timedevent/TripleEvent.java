/*
 * Immutable TypedEvent holding an integer type, three longs and a label. The constructor order is
 * first, second, label and then last, and no value is checked.
 */
package com.alsara.corefeatures.chat.timedevent;

public final class TripleEvent extends TypedEvent
{
  private final long   first;
  private final long   second;
  private final String label;
  private final long   last;

  public TripleEvent(
      final int type,
      final long first,
      final long second,
      final String label,
      final long last
  ) {
    super( type );
    this.first = first;
    this.second = second;
    this.label = label;
    this.last = last;
  }

  public long getSecond() {
    return this.second;
  }

  public long getLast() {
    return this.last;
  }

  public long getFirst() {
    return this.first;
  }

  public String getLabel() {
    return this.label;
  }
}
