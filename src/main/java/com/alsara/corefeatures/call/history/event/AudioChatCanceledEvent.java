/*
 * Stateless call event whose status is always AUDIO_CHAT_CANCELED; it carries no call id.
 */
package com.alsara.corefeatures.call.history.event;

import com.alsara.corefeatures.model.chat.systemmessage.type.CallEventType;

public final class AudioChatCanceledEvent extends ActiveCallEvent
{
  @Override
  public CallEventType getStatus()
  {
    return CallEventType.AUDIO_CHAT_CANCELED;
  }
}
