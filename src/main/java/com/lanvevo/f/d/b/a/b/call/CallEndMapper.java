/*
 * Parses a one-to-one call-end signal out of the message remark and wraps its duration in an
 * AudioChatEndEvent. CallTypeMapper also reuses this result when it handles video call ends.
 */
package com.lanvevo.f.d.b.a.b.call;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.alsara.corefeatures.call.history.event.AudioChatEndEvent;
import com.alsara.corefeatures.chat.audio.message.content.AudioCallEndParser;
import com.alsara.corefeatures.model.chat.content.call.AudioChatEndSignal;

public final class CallEndMapper
{
    public static AudioChatEndEvent map(ExtendedChatMessage xmppMessage)
    {
        AudioChatEndSignal signal = AudioCallEndParser.parseAudioCallEnd(xmppMessage.getRemark());
        return new AudioChatEndEvent(signal.getDuration());
    }
}
