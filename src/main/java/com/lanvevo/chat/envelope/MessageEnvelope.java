/*
 * Carries a message's routing data, namely session, sender and peer ids, chat type and device
 * UUID, together with the audio-chat end reason and end source, and a flag word. Every value comes
 * from the constructor and is read back through plain getters.
 */
package com.lanvevo.chat.envelope;

import com.alsara.corefeatures.model.chat.systemmessage.type.AudioChatEndReason;
import com.alsara.corefeatures.model.chat.systemmessage.type.AudioChatEndSource;
import com.alsara.corefeatures.model.message.ChatType;

public final class MessageEnvelope {

    private final long sessionId;
    private final long senderId;
    private final long peerId;
    private final ChatType chatType;
    private final AudioChatEndReason endReason;
    private final String deviceUuid;
    private final AudioChatEndSource endSource;
    /**
     * Unlike the other fields this one is not final, but no method here assigns it after
     * construction, so getFlags returns the constructor's value.
     */
    private int flags;

    /**
     * Stores arguments as given, with no null or range checks.
     */
    public MessageEnvelope(long sessionId, long senderId, long peerId, ChatType chatType, AudioChatEndReason endReason, String deviceUuid, AudioChatEndSource endSource, int flags) {
        this.sessionId = sessionId;
        this.senderId = senderId;
        this.peerId = peerId;
        this.chatType = chatType;
        this.endReason = endReason;
        this.deviceUuid = deviceUuid;
        this.endSource = endSource;
        this.flags = flags;
    }
    public AudioChatEndSource getEndSource() {
        return endSource;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public long getSessionId() {
        return sessionId;
    }

    public long getPeerId() {
        return peerId;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public long getSenderId() {
        return senderId;
    }

    public AudioChatEndReason getEndReason() {
        return endReason;
    }

    public int getFlags() {
        return flags;
    }
}
