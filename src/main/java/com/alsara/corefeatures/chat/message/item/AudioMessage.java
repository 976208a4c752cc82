/*
 * A MessageBase subtype that adds a sender id and an int length of its own. The id, time, end
 * reason, label and end source go to MessageBase exactly as given.
 */
package com.alsara.corefeatures.chat.message.item;

import com.alsara.corefeatures.model.chat.systemmessage.type.AudioChatEndReason;
import com.alsara.corefeatures.model.chat.systemmessage.type.AudioChatEndSource;

public final class AudioMessage extends MessageBase {

    private final long senderId;
    private int length;

    public AudioMessage(long id, long time, long senderId,
                        AudioChatEndReason type, String label,
                        AudioChatEndSource extra, int length) {
        super(id, time, type, label, extra);
        this.senderId = senderId;
        this.length = length;
    }

    /**
     * Returns the length exactly as passed to the constructor, since nothing in this class assigns
     * it again.
     */
    public int getLength() {
        return length;
    }
}
