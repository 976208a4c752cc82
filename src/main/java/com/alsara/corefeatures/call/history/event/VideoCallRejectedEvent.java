/*
 * Stateless call event whose status is always VIDEO_CALL_REJECTED; it stores no call id.
 */
package com.alsara.corefeatures.call.history.event;

import com.alsara.corefeatures.model.chat.systemmessage.type.CallEventType;

public final class VideoCallRejectedEvent extends ActiveCallEvent
{
  @Override
  public CallEventType getStatus()
  {
    return CallEventType.VIDEO_CALL_REJECTED;
  }
}
