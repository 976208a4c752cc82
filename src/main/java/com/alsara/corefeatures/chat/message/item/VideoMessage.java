package com.alsara.corefeatures.chat.message.item;

import com.alsara.corefeatures.model.chat.systemmessage.type.AudioChatStatus;

/**
 * Holds the senderId here; timeoutSeconds goes to the superclass.
 */
public final class VideoMessage extends MessageItem {
    private final long senderId;
    private int quality;

    public VideoMessage(int kind, long id, AudioChatStatus state,
                        long senderId, long receiverId, String sessionId,
                        long fileSize, long timeoutSeconds, String deviceToken, int quality) {
        super(kind, id, state, receiverId, sessionId, fileSize, timeoutSeconds, deviceToken);
        this.senderId = senderId;
        this.quality = quality;
    }

    /**
     * Returns senderId, the one passed as the fourth constructor argument, not the superclass
     * timeoutSeconds.
     */
    public long getDuration() {
        return senderId;
    }

    public int getQuality() {
        return quality;
    }

    @Override
    public long getSenderId() {
        return senderId;
    }
}
