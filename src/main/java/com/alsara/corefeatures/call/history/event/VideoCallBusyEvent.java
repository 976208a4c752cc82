/*
 * Non-final call event reporting VIDEO_CALL_USER_IS_BUSY_NOW; it stores no call id.
 */
package com.alsara.corefeatures.call.history.event;

import com.alsara.corefeatures.model.chat.systemmessage.type.CallEventType;

public class VideoCallBusyEvent extends ActiveCallEvent
{
  @Override
  public CallEventType getStatus()
  {
    return CallEventType.VIDEO_CALL_USER_IS_BUSY_NOW;
  }
}
