/*
 * Placeholder call event exposed as one shared INSTANCE. It reports UNKNOWN status and isNull
 * true, and it extends CallEventBase directly rather than ActiveCallEvent.
 */
package com.alsara.corefeatures.call.history.event;

import com.alsara.corefeatures.model.chat.systemmessage.type.CallEventType;

public final class NullCallEvent extends CallEventBase
{
  public static final NullCallEvent INSTANCE = new NullCallEvent();

  private NullCallEvent()
  {
  }

  @Override
  public CallEventType getStatus()
  {
    return CallEventType.UNKNOWN;
  }

  @Override
  public boolean isNull()
  {
    return true;
  }
}
