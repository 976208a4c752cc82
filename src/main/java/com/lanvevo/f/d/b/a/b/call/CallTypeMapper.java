/*
 * Selects the call-history event for a call message: the level field is logged, converted to a
 * CallEventType and switched on. Start, cancel, reject, busy and no-response types carry no data
 * and become fresh instances. The three end types instead parse the message remark through the end
 * mappers. Types without a case fall through to the shared NullCallEvent instance.
 */
package com.lanvevo.f.d.b.a.b.call;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.alsara.corefeatures.call.history.event.AudioChatCanceledEvent;
import com.alsara.corefeatures.call.history.event.AudioChatRejectedEvent;
import com.alsara.corefeatures.call.history.event.AudioChatStartEvent;
import com.alsara.corefeatures.call.history.event.AudioUserBusyEvent;
import com.alsara.corefeatures.call.history.event.CallEventBase;
import com.alsara.corefeatures.call.history.event.GroupAudioChatStartEvent;
import com.alsara.corefeatures.call.history.event.NoResponseEvent;
import com.alsara.corefeatures.call.history.event.NullCallEvent;
import com.alsara.corefeatures.call.history.event.VideoCallBusyEvent;
import com.alsara.corefeatures.call.history.event.VideoCallCanceledEvent;
import com.alsara.corefeatures.call.history.event.VideoCallEndEvent;
import com.alsara.corefeatures.call.history.event.VideoCallRejectedEvent;
import com.alsara.corefeatures.call.history.event.VideoCallStartEvent;
import com.alsara.corefeatures.call.history.event.VideoNoResponseEvent;
import com.alsara.corefeatures.model.chat.systemmessage.type.CallEventType;
import com.alsara.lib.behind.client.util.Logger;

public final class CallTypeMapper
{
    public static CallEventBase map(ExtendedChatMessage xmppMessage)
    {
        CallEventBase event;

        // The level is read once and reused for both the log line and the enum lookup.
        final int audioChatMessageType = xmppMessage.getLevel();
        Logger.log2("audioChatMessageType 1:" + audioChatMessageType);
        // Audio and video call types share a single enum, so one range of level values covers
        // group, one-to-one audio and video events.
        switch (CallEventType.from(audioChatMessageType)) {
            case START_AUDIO_CHAT_IN_GROUP:
                event = new GroupAudioChatStartEvent();
                break;
            case END_AUDIO_CHAT_IN_GROUP:
                // Group call ends are parsed by GroupCallEndMapper, which reads the group-specific
                // end signal from the remark.
                event = GroupCallEndMapper.map(xmppMessage);
                break;
            case START_AUDIO_CHAT:
                event = new AudioChatStartEvent();
                break;
            case AUDIO_CHAT_END:
                // One-to-one audio ends use CallEndMapper's parse of the remark and keep the
                // parsed duration.
                event = CallEndMapper.map(xmppMessage);
                break;
            case AUDIO_CHAT_CANCELED:
                event = new AudioChatCanceledEvent();
                break;
            case AUDIO_CHAT_REJECTED:
                event = new AudioChatRejectedEvent();
                break;
            case NO_RESPONSE:
                event = new NoResponseEvent();
                break;
            case VIDEO_CALL_REJECTED:
                event = new VideoCallRejectedEvent();
                break;
            case VIDEO_CALL_CANCELED:
                event = new VideoCallCanceledEvent();
                break;
            case VIDEO_CALL_END:
                // Video ends reuse the audio end parsing but keep only the getCallId value of the
                // resulting AudioChatEndEvent, not its duration.
                VideoCallEndEvent videoCallEndEvent = new VideoCallEndEvent(CallEndMapper.map(xmppMessage).getCallId());
                event = videoCallEndEvent;
                break;
            case START_VIDEO_CALL:
                event = new VideoCallStartEvent();
                break;
            case VIDEO_NO_RESPONSE:
                event = new VideoNoResponseEvent();
                break;
            case VIDEO_CALL_USER_IS_BUSY_NOW:
                event = new VideoCallBusyEvent();
                break;
            case AUDIO_CALL_USER_IS_BUSY_NOW:
                event = new AudioUserBusyEvent();
                break;
            default:
                // Types without a case all share NullCallEvent.INSTANCE, so this branch never
                // creates a new object.
                event = NullCallEvent.INSTANCE;
                break;
        }
        return event;
    }
}
