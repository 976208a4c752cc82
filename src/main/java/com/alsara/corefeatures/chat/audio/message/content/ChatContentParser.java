/*
 * Turns a raw call-event JSON string into a CallSignal. It reads the integer tp code, maps it to a
 * CallEventType and picks one signal class per type. Most types yield a fresh signal carrying no
 * data. The three end types parse the string a second time through an end mapper so that the
 * signal carries the dur value. Parse errors propagate as BankJsonException rather than being
 * logged, unlike the standalone end parsers.
 */
package com.alsara.corefeatures.chat.audio.message.content;

import com.alsara.corefeatures.model.chat.content.call.AudioBusySignal;
import com.alsara.corefeatures.model.chat.content.call.AudioChatCanceledSignal;
import com.alsara.corefeatures.model.chat.content.call.AudioChatEndSignal;
import com.alsara.corefeatures.model.chat.content.call.AudioChatRejectedSignal;
import com.alsara.corefeatures.model.chat.content.call.AudioChatStartSignal;
import com.alsara.corefeatures.model.chat.content.call.CallSignal;
import com.alsara.corefeatures.model.chat.content.call.GroupAudioChatEndSignal;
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
import com.alsara.lib.behind.client.bundle.BundleHelper;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.util.LogUtils;
import com.alsara.lib.behind.client.util.StringUtils;

public final class ChatContentParser extends BundleHelper {

    /**
     * The whole raw string is logged before parsing. Empty input skips parsing and ends as
     * NullSignal, while non-empty malformed input throws.
     */
    public static CallSignal parseContent(String rawData) throws BankJsonException {
        CallSignal result;
        LogUtils.log("AudioChatMessageContent rawData:" + rawData);
        CallEventType type = !StringUtils.isEmpty(rawData) ? CallEventType.from(getInt(ModelFactory.parseBundle(rawData), "tp")) : CallEventType.UNKNOWN;
        // Audio and video variants are separate cases, so a new event type must be listed here to
        // be recognised on read, even if ContentDispatcher already writes it.
        switch (type) {
            case START_AUDIO_CHAT:
                result = new AudioChatStartSignal();
                break;
            case AUDIO_CHAT_CANCELED:
                result = new AudioChatCanceledSignal();
                break;
            case AUDIO_CHAT_END:
                result = parseAudioCallEnd(rawData);
                break;
            case VIDEO_CALL_END:
                result = parseVideoCallEnd(rawData);
                break;
            case START_VIDEO_CALL:
                result = new VideoCallStartSignal();
                break;
            case VIDEO_CALL_CANCELED:
                result = new VideoCallCanceledSignal();
                break;
            case AUDIO_CHAT_REJECTED:
                result = new AudioChatRejectedSignal();
                break;
            case VIDEO_CALL_REJECTED:
                result = new VideoCallRejectedSignal();
                break;
            case NO_RESPONSE:
                result = new NoResponseSignal();
                break;
            case VIDEO_NO_RESPONSE:
                result = new VideoNoResponseSignal();
                break;
            case START_AUDIO_CHAT_IN_GROUP:
                result = new GroupAudioChatStartSignal();
                break;
            case VIDEO_CALL_USER_IS_BUSY_NOW:
                result = new VideoCallBusySignal();
                break;
            case AUDIO_CALL_USER_IS_BUSY_NOW:
                result = new AudioBusySignal();
                break;
            case END_AUDIO_CHAT_IN_GROUP:
                result = parseGroupCallEnd(rawData);
                break;
            // Any unlisted type, including UNKNOWN from empty input, returns the shared
            // NullSignal.INSTANCE, so this method never returns null.
            default:
                result = NullSignal.INSTANCE;
                break;
        }
        return result;
    }

    /**
     * Parses rawData again with AudioCallEndMapper: dur becomes the event's constructor argument,
     * is read back via getCallId and is wrapped into the signal.
     */
    private static CallSignal parseAudioCallEnd(String rawData) throws BankJsonException {
        return new AudioChatEndSignal(new AudioCallEndMapper().fromParams(rawData).getCallId());
    }

    private static GroupAudioChatEndSignal parseGroupCallEnd(String rawData) throws BankJsonException {
        return new GroupAudioChatEndSignal(new GroupCallEndMapper().fromParams(rawData).getCallId());
    }

    /**
     * Video call ends reuse AudioCallEndMapper and read the same dur key; only the wrapping signal
     * class differs.
     */
    private static VideoCallEndSignal parseVideoCallEnd(String rawData) throws BankJsonException {
        return new VideoCallEndSignal(new AudioCallEndMapper().fromParams(rawData).getCallId());
    }
}
