/*
 * A MessageEntry subtype that adds a long duration to the shared id, chat id, role, time, title
 * and url.
 */
package com.alsara.corefeatures.chat.message.item;

import com.alsara.corefeatures.model.chat.systemmessage.type.AudioChatRole;

public final class LinkMessage extends MessageEntry {
    private final long duration;

    public LinkMessage(long id, long chatId, long duration,
                       AudioChatRole status, long time,
                       String title, String url) {
        // Duration is the third argument here, but it stays in this class and is not passed to
        // MessageEntry.
        super(id, chatId, status, time, title, url);
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }
}
