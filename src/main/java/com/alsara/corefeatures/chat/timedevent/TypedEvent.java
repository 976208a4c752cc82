/*
 * Package-private base holding an integer event type, set once and read through a final getter.
 */
package com.alsara.corefeatures.chat.timedevent;

/* package */class TypedEvent
{
  private final int type;

  /* package */ TypedEvent(
      final int type
  ) {
    this.type = type;
  }

  public final int getType() {
    return this.type;
  }
}
