/*
 * Pairs an event id and an EventType with a value held by the FixedValued base. EventType maps
 * integer codes to constants, and from() resolves a code by checking every constant in declaration
 * order.
 */
package com.alsara.corefeatures.call.history;

import com.alsara.lib.behind.client.datamodel.a.FixedValued;

public final class CallEvent extends FixedValued
{
  private final long eventId;
  private final EventType eventType;
  
  public CallEvent(long eventId, long value, EventType eventType)
  {
    super(value);
    this.eventId = eventId;
    this.eventType = eventType;
  }

  public EventType getEventType()
  {
    return this.eventType;
  }

  public long getEventId()
  {
    return this.eventId;
  }

  public static enum EventType
  {
    UNKNOWN(-1),
    START(0),
    END(1),
    SCREENSHOT_TAKEN(2);

    private final int value;

    private EventType(int value)
    {
      this.value = value;
    }

    // Falls back to UNKNOWN for unmatched values.
    public static EventType from(int value)
    {
      // Linear scan over the four constants: from(2) returns SCREENSHOT_TAKEN, and from(7) matches
      // nothing and returns UNKNOWN.
      for (EventType eventType : values()) {
        if (eventType.getValue() == value)
          return eventType;
      }
      return UNKNOWN;
    }

    public int getValue()
    {
      return this.value;
    }
  }
}
