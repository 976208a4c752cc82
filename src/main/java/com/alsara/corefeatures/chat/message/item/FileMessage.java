package com.alsara.corefeatures.chat.message.item;

import com.alsara.corefeatures.model.chat.systemmessage.type.AudioChatStatus;

/**
 * Media message with an extra senderId value that is stored separately from the inherited fileSize.
 */
public final class FileMessage extends MessageItem {
    private final long senderId;

    public FileMessage(int kind, long id, AudioChatStatus state,
                       long senderId, long receiverId, String sessionId,
                       long fileSize, long timeoutSeconds, String deviceToken) {
        // The senderId argument is not passed to the superclass; only fileSize reaches it.
        super(kind, id, state, receiverId, sessionId, fileSize, timeoutSeconds, deviceToken);
        this.senderId = senderId;
    }

    @Override
    public long getSenderId() {
        return senderId;
    }
}
