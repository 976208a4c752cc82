/*
 * Stateless call event whose status is always START_AUDIO_CHAT; unlike the end event, it stores no
 * call id.
 */
package com.alsara.corefeatures.call.history.event;

import com.alsara.corefeatures.model.chat.systemmessage.type.CallEventType;

public final class AudioChatStartEvent extends ActiveCallEvent
{
  @Override
  public CallEventType getStatus()
  {
    return CallEventType.START_AUDIO_CHAT;
  }
}
