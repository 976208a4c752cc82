/*
 * Call event for the end of a video call. It keeps the call id given at construction and always
 * reports VIDEO_CALL_END as its status.
 */
package com.alsara.corefeatures.call.history.event;

import com.alsara.corefeatures.model.chat.systemmessage.type.CallEventType;

public final class VideoCallEndEvent extends ActiveCallEvent
{
  private final long callId;

  public VideoCallEndEvent(long callId)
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
    return CallEventType.VIDEO_CALL_END;
  }
}
