package com.alsara.corefeatures.chat.message.item;

import com.alsara.corefeatures.model.chat.systemmessage.type.AudioChatStatus;

/**
 * Media message with a sender id and a second kind value, kind2, which is separate from the
 * inherited kind.
 */
public final class StickerMessage extends MessageItem {
    private final long senderId;
    private final int kind2;

    public StickerMessage(int kind, long id, AudioChatStatus state,
                          long senderId, long receiverId, String sessionId,
                          long fileSize, long timeoutSeconds, String deviceToken, int kind2) {
        super(kind, id, state, receiverId, sessionId, fileSize, timeoutSeconds, deviceToken);
        this.senderId = senderId;
        this.kind2 = kind2;
    }

    public long getStickerId() {
        return senderId;
    }

    public int getKind2() {
        return kind2;
    }

    @Override
    public long getSenderId() {
        return senderId;
    }
}
