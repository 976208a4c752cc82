/*
 * Non-final event reporting VIDEO_NO_RESPONSE, the video counterpart of NoResponseEvent; it stores
 * no call id.
 */
package com.alsara.corefeatures.call.history.event;

import com.alsara.corefeatures.model.chat.systemmessage.type.CallEventType;

public class VideoNoResponseEvent extends ActiveCallEvent
{
  @Override
  public CallEventType getStatus()
  {
    return CallEventType.VIDEO_NO_RESPONSE;
  }
}
