package com.alsara.corefeatures.chat.message.item;

import com.alsara.corefeatures.model.chat.systemmessage.type.AudioChatStatus;

/**
 * Base for media-style messages. The constructor is package-private, so only subclasses in this
 * package can extend it.
 */
public abstract class MessageItem implements CallRequestMessage {
    private final int kind;
    private final long id;
    private final AudioChatStatus state;
    private final long receiverId;
    private final String sessionId;
    private final long fileSize;
    private final long timeoutSeconds;
    private final String deviceToken;

    /**
     * Arguments are stored unchecked. The file size is kept but has no getter here.
     */
    MessageItem(int kind, long id, AudioChatStatus state,
                long receiverId, String sessionId,
                long fileSize, long timeoutSeconds,
                String deviceToken) {
        this.kind = kind;
        this.id = id;
        this.state = state;
        this.receiverId = receiverId;
        this.sessionId = sessionId;
        this.fileSize = fileSize;
        this.timeoutSeconds = timeoutSeconds;
        this.deviceToken = deviceToken;
    }

    public final long getReceiverId() {
        return receiverId;
    }

    public final int getKind() {
        return kind;
    }

    public final long getId() {
        return id;
    }

    public final AudioChatStatus getState() {
        return state;
    }

    public final String getSessionId() {
        return sessionId;
    }

    /** The seconds the callee has to answer, when the item is a call request signal. */
    @Override
    public final long getTimeoutSeconds() {
        return timeoutSeconds;
    }

    /** The token of the device the signal is about. */
    public final String getDeviceToken() {
        return deviceToken;
    }
}
