/*
 * Call event for the end of an audio chat. It keeps the call id given at construction and always
 * reports AUDIO_CHAT_END as its status.
 */
package com.alsara.corefeatures.call.history.event;

import com.alsara.corefeatures.model.chat.systemmessage.type.CallEventType;

public final class AudioChatEndEvent extends ActiveCallEvent
{
  private final long callId;

  public AudioChatEndEvent(long callId)
  {
    this.callId = callId;
  }

  public long getCallId()
  {
    return this.callId;
  }

  @Override
  public CallEventType getStatus()
  {
    return CallEventType.AUDIO_CHAT_END;
  }
}
