/*
 * Stateless call event whose status is always START_VIDEO_CALL; it stores no call id.
 */
package com.alsara.corefeatures.call.history.event;

import com.alsara.corefeatures.model.chat.systemmessage.type.CallEventType;

public final class VideoCallStartEvent extends ActiveCallEvent
{
  @Override
  public CallEventType getStatus()
  {
    return CallEventType.START_VIDEO_CALL;
  }
}
