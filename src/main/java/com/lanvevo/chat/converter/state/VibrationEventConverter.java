/*
 * Parses a stored message's remark text into the group audio chat end signal.
 * AudioChatEventConverter uses it when a group audio chat ends.
 */
package com.lanvevo.chat.converter.state;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.alsara.corefeatures.chat.audio.message.content.GroupCallEndParser;
import com.alsara.corefeatures.model.chat.content.call.GroupAudioChatEndSignal;

public final class VibrationEventConverter {

  public static GroupAudioChatEndSignal toGroupAudioChatEndModel(ExtendedChatMessage msg) {
    return GroupCallEndParser.parseGroupCallEnd(msg.getRemark());
  }

}
