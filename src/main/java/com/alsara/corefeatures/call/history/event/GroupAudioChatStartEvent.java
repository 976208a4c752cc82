/*
 * Stateless call event whose status is always START_AUDIO_CHAT_IN_GROUP; it stores no call id.
 */
package com.alsara.corefeatures.call.history.event;

import com.alsara.corefeatures.model.chat.systemmessage.type.CallEventType;

public final class GroupAudioChatStartEvent extends ActiveCallEvent
{
  @Override
  public CallEventType getStatus()
  {
    return CallEventType.START_AUDIO_CHAT_IN_GROUP;
  }
}
