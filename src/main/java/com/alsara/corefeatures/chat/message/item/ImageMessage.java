package com.alsara.corefeatures.chat.message.item;

import com.alsara.corefeatures.model.chat.systemmessage.type.AudioChatStatus;

/**
 * Media message with a width value. The inherited fileSize and duration are passed through
 * unchanged.
 */
public final class ImageMessage extends MessageItem {
    private final long width;

    public ImageMessage(int kind, long id, AudioChatStatus state,
                        long width, long time, String title,
                        long fileSize, long duration, String url) {
        super(kind, id, state, time, title, fileSize, duration, url);
        this.width = width;
    }

    @Override
    public long getSenderId() {
        return width;
    }
}
