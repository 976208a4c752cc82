/*
 * Group counterpart of the audio chat end event. It keeps the call id from its constructor and
 * always reports END_AUDIO_CHAT_IN_GROUP.
 */
package com.alsara.corefeatures.call.history.event;

import com.alsara.corefeatures.model.chat.systemmessage.type.CallEventType;

public final class GroupAudioChatEndEvent extends ActiveCallEvent
{
  private final long callId;

  public GroupAudioChatEndEvent(long callId)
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
    return CallEventType.END_AUDIO_CHAT_IN_GROUP;
  }
}
