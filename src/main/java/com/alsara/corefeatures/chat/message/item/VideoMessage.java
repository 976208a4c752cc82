package com.alsara.corefeatures.chat.message.item;

import com.alsara.corefeatures.model.chat.systemmessage.type.AudioChatStatus;

/**
 * Holds two durations: duration1 goes to the superclass and duration2 stays here.
 */
public final class VideoMessage extends MessageItem {
    private final long duration2;
    private int quality;

    public VideoMessage(int kind, long id, AudioChatStatus state,
                        long duration2, long time, String title,
                        long fileSize, long duration1, String url, int quality) {
        super(kind, id, state, time, title, fileSize, duration1, url);
        this.duration2 = duration2;
        this.quality = quality;
    }

    /**
     * Returns duration2, the one passed as the fourth constructor argument, not the superclass
     * duration.
     */
    public long getDuration() {
        return duration2;
    }

    public int getQuality() {
        return quality;
    }

    @Override
    public long getSenderId() {
        return duration2;
    }
}
