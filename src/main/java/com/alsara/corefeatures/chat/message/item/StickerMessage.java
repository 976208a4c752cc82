package com.alsara.corefeatures.chat.message.item;

import com.alsara.corefeatures.model.chat.systemmessage.type.AudioChatStatus;

/**
 * Media message with a sticker id and a second kind value, kind2, which is separate from the
 * inherited kind.
 */
public final class StickerMessage extends MessageItem {
    private final long stickerId;
    private final int kind2;

    public StickerMessage(int kind, long id, AudioChatStatus state,
                          long stickerId, long time, String title,
                          long fileSize, long duration, String url, int kind2) {
        super(kind, id, state, time, title, fileSize, duration, url);
        this.stickerId = stickerId;
        this.kind2 = kind2;
    }

    public long getStickerId() {
        return stickerId;
    }

    public int getKind2() {
        return kind2;
    }

    @Override
    public long getSenderId() {
        return stickerId;
    }
}
