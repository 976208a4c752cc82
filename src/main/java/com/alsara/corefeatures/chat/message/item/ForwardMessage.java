/*
 * A MessageEntry subtype that adds an origin id and a hop count. Id, chat id, role, time, title
 * and url are stored by MessageEntry.
 */
package com.alsara.corefeatures.chat.message.item;

import com.alsara.corefeatures.model.chat.systemmessage.type.AudioChatRole;

public final class ForwardMessage extends MessageEntry {
    private final long originId;
    private int hops;

    public ForwardMessage(long id, long chatId, long originId,
                          AudioChatRole status, long time,
                          String title, String url, int hops) {
        // The argument order differs from this constructor's: MessageEntry takes the status right
        // after chatId, while here originId comes between them.
        super(id, chatId, status, time, title, url);
        this.originId = originId;
        this.hops = hops;
    }

    public long getOriginId() {
        return originId;
    }

    public int getHops() {
        return hops;
    }
}
