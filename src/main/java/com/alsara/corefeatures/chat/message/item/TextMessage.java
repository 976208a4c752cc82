/*
 * A MessageBase subtype that keeps only a sender id of its own. It passes the id, time, end
 * reason, label and end source to MessageBase.
 */
package com.alsara.corefeatures.chat.message.item;

import com.alsara.corefeatures.model.chat.systemmessage.type.AudioChatEndReason;
import com.alsara.corefeatures.model.chat.systemmessage.type.AudioChatEndSource;

public final class TextMessage extends MessageBase {

    private final long senderId;

    public TextMessage(long id, long time,
                       long senderId, AudioChatEndReason type,
                       String label, AudioChatEndSource extra) {
        super(id, time, type, label, extra);
        this.senderId = senderId;

    }

    /**
     * Returns the third constructor argument, whereas getUserId returns the first one.
     */
    public long getSenderId() {
        return senderId;
    }
}
