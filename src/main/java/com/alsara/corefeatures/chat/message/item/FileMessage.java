package com.alsara.corefeatures.chat.message.item;

import com.alsara.corefeatures.model.chat.systemmessage.type.AudioChatStatus;

/**
 * Media message with an extra size value that is stored separately from the inherited fileSize.
 */
public final class FileMessage extends MessageItem {
    private final long size;

    public FileMessage(int kind, long id, AudioChatStatus state,
                       long size, long time, String title,
                       long fileSize, long duration, String url) {
        // The size argument is not passed to the superclass; only fileSize reaches it.
        super(kind, id, state, time, title, fileSize, duration, url);
        this.size = size;
    }

    @Override
    public long getSenderId() {
        return size;
    }
}
