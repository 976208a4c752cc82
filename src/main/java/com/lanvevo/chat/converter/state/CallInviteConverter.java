/*
 * Parses a stored message's remark text into the audio chat end signal. AudioChatEventConverter
 * uses it for both audio and video call ends.
 */
package com.lanvevo.chat.converter.state;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.alsara.corefeatures.chat.audio.message.content.AudioCallEndParser;
import com.alsara.corefeatures.model.chat.content.call.AudioChatEndSignal;

public final class CallInviteConverter {

  public static AudioChatEndSignal toAudioChatEndModel(ExtendedChatMessage msg) {
    return AudioCallEndParser.parseAudioCallEnd(msg.getRemark());
  }

}
