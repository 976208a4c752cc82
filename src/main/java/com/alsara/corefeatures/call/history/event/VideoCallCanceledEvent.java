/*
 * Stateless call event whose status is always VIDEO_CALL_CANCELED; it stores no call id.
 */
package com.alsara.corefeatures.call.history.event;

import com.alsara.corefeatures.model.chat.systemmessage.type.CallEventType;

public final class VideoCallCanceledEvent extends ActiveCallEvent
{
  @Override
  public CallEventType getStatus()
  {
    return CallEventType.VIDEO_CALL_CANCELED;
  }
}
