/*
 * Maps a stored call message to a call signal model by reading its call event value and picking
 * the signal class for that event type. Most cases build a signal with no data. The audio-chat end
 * and group end cases parse the message remark through the two sibling converters. Any unmatched
 * type yields the shared NullSignal instance, so the result is never null.
 */
package com.lanvevo.chat.converter.state;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.alsara.corefeatures.model.chat.content.call.AudioBusySignal;
import com.alsara.corefeatures.model.chat.content.call.AudioChatCanceledSignal;
import com.alsara.corefeatures.model.chat.content.call.AudioChatRejectedSignal;
import com.alsara.corefeatures.model.chat.content.call.AudioChatStartSignal;
import com.alsara.corefeatures.model.chat.content.call.CallSignal;
import com.alsara.corefeatures.model.chat.content.call.GroupAudioChatStartSignal;
import com.alsara.corefeatures.model.chat.content.call.NoResponseSignal;
import com.alsara.corefeatures.model.chat.content.call.NullSignal;
import com.alsara.corefeatures.model.chat.content.call.VideoCallBusySignal;
import com.alsara.corefeatures.model.chat.content.call.VideoCallCanceledSignal;
import com.alsara.corefeatures.model.chat.content.call.VideoCallEndSignal;
import com.alsara.corefeatures.model.chat.content.call.VideoCallRejectedSignal;
import com.alsara.corefeatures.model.chat.content.call.VideoCallStartSignal;
import com.alsara.corefeatures.model.chat.content.call.VideoNoResponseSignal;
import com.alsara.corefeatures.model.chat.systemmessage.type.CallEventType;

public final class AudioChatEventConverter {

  public static CallSignal toAudioChatEventModel(ExtendedChatMessage msg) {
    CallSignal ret;
    switch (CallEventType.from(msg.getCallEventValue())) {
      case START_AUDIO_CHAT:
        ret = new AudioChatStartSignal();
        break;

      case VIDEO_CALL_USER_IS_BUSY_NOW:
        ret = new VideoCallBusySignal();
        break;

      case AUDIO_CALL_USER_IS_BUSY_NOW:
        ret = new AudioBusySignal();
        break;

      case AUDIO_CHAT_REJECTED:
        ret = new AudioChatRejectedSignal();
        break;

      case VIDEO_CALL_REJECTED:
        ret = new VideoCallRejectedSignal();
        break;

      // Only the end events read data from the remark. This case returns the parsed audio end
      // signal as it is.
      case AUDIO_CHAT_END:
        ret = CallInviteConverter.toAudioChatEndModel(msg);
        break;

      case VIDEO_CALL_END:
        // The video end signal reuses the audio end parser and keeps only its duration. A video
        // end remark must therefore parse the same way an audio end remark does.
        ret = new VideoCallEndSignal(
            CallInviteConverter.toAudioChatEndModel(msg).getDuration());
        break;

      case START_AUDIO_CHAT_IN_GROUP:
        ret = new  GroupAudioChatStartSignal();
        break;

      case END_AUDIO_CHAT_IN_GROUP:
        // Group end data is parsed from the remark by VibrationEventConverter.
        ret = VibrationEventConverter.toGroupAudioChatEndModel(msg);
        break;

      // The start, cancel and no-response cases below carry no message data, only their signal
      // class.
      case START_VIDEO_CALL:
        ret = new VideoCallStartSignal();
        break;

      case AUDIO_CHAT_CANCELED:
        ret = new AudioChatCanceledSignal();
        break;

      case VIDEO_CALL_CANCELED:
        ret = new VideoCallCanceledSignal();
        break;

      case NO_RESPONSE:
        ret = new NoResponseSignal();
        break;

      case VIDEO_NO_RESPONSE:
        ret = new VideoNoResponseSignal();
        break;

      // Any event type not matched above returns the shared NullSignal.INSTANCE instead of null.
      default:
        ret = NullSignal.INSTANCE;
        break;
    }

    return ret;
  }

}
