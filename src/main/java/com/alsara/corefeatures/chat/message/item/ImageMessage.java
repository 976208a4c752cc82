package com.alsara.corefeatures.chat.message.item;

import com.alsara.corefeatures.model.chat.systemmessage.type.AudioChatStatus;

/**
 * Media message with a senderId value. The inherited fileSize and timeoutSeconds are passed through
 * unchanged.
 */
public final class ImageMessage extends MessageItem {
    private final long senderId;

    public ImageMessage(int kind, long id, AudioChatStatus state,
                        long senderId, long receiverId, String sessionId,
                        long fileSize, long timeoutSeconds, String deviceToken) {
        super(kind, id, state, receiverId, sessionId, fileSize, timeoutSeconds, deviceToken);
        this.senderId = senderId;
    }

    @Override
    public long getSenderId() {
        return senderId;
    }
}
