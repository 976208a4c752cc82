/*
 * Immutable TypedEvent that carries an integer type, a label and start and end longs; the
 * constructor stores them without checking that start comes before end.
 */
package com.alsara.corefeatures.chat.timedevent;

public final class LabeledSpanEvent extends TypedEvent
{
  private final String label;
  private final long   start;
  private final long   end;

  public LabeledSpanEvent(
      final int type,
      final String label,
      final long start,
      final long end
  ) {
    super( type );
    this.label = label;
    this.start = start;
    this.end = end;
  }

  public long getStart() {
    return this.start;
  }

  public long getEnd() {
    return this.end;
  }

  public String getLabel() {
    return this.label;
  }
}
