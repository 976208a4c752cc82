/*
 * Call event reporting AUDIO_CALL_USER_IS_BUSY_NOW. The class is not final, so a subclass may
 * override the status.
 */
package com.alsara.corefeatures.call.history.event;

import com.alsara.corefeatures.model.chat.systemmessage.type.CallEventType;

public class AudioUserBusyEvent extends ActiveCallEvent
{
  @Override
  public CallEventType getStatus()
  {
    return CallEventType.AUDIO_CALL_USER_IS_BUSY_NOW;
  }
}
