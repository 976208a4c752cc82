/*
 * Shared base for messages that carry audio-chat end details. It fixes an id, a time, an end
 * reason, a label and an end source at construction. AudioMessage and TextMessage pass these five
 * values up and add fields of their own. Every getter here is final, so a subclass cannot change
 * what it returns.
 */
package com.alsara.corefeatures.chat.message.item;

import com.alsara.corefeatures.model.chat.systemmessage.type.AudioChatEndReason;
import com.alsara.corefeatures.model.chat.systemmessage.type.AudioChatEndSource;

public abstract class MessageBase {
    private final long id;
    private final long time;
    private final AudioChatEndReason type;
    private final String label;
    private final AudioChatEndSource extra;

    public MessageBase(long id, long time, AudioChatEndReason type,
                       String label, AudioChatEndSource extra) {
        this.id = id;
        this.time = time;
        this.type = type;
        this.label = label;
        this.extra = extra;

    }

    public final AudioChatEndSource getExtra() {
        return extra;
    }

    /**
     * The id the message is addressed to (the user the end details are for).
     */
    public final long getUserId() {
        // Returns the id field that the constructor's first argument sets, because the class has
        // no separate getId.
        return id;
    }

    public final String getLabel() {
        return label;
    }

    public final long getTime() {
        return time;
    }
}
