/*
 * Stateless event whose status is always NO_RESPONSE; the video case is handled by
 * VideoNoResponseEvent.
 */
package com.alsara.corefeatures.call.history.event;

import com.alsara.corefeatures.model.chat.systemmessage.type.CallEventType;

public final class NoResponseEvent extends ActiveCallEvent
{
  @Override
  public CallEventType getStatus()
  {
    return CallEventType.NO_RESPONSE;
  }
}
