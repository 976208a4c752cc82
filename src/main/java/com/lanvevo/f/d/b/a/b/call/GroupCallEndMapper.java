/*
 * Parses a group call-end signal from the message remark with GroupCallEndParser and returns a
 * GroupAudioChatEndEvent that holds only the signal's duration.
 */
package com.lanvevo.f.d.b.a.b.call;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.alsara.corefeatures.call.history.event.GroupAudioChatEndEvent;
import com.alsara.corefeatures.chat.audio.message.content.GroupCallEndParser;
import com.alsara.corefeatures.model.chat.content.call.GroupAudioChatEndSignal;

public final class GroupCallEndMapper
{
    public static GroupAudioChatEndEvent map(ExtendedChatMessage xmppMessage)
    {
        GroupAudioChatEndSignal signal = GroupCallEndParser.parseGroupCallEnd(xmppMessage.getRemark());
        return new GroupAudioChatEndEvent(signal.getDuration());
    }
}
