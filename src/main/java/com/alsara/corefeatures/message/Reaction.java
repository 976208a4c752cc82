package com.alsara.corefeatures.message;

/**
 * Message that points at another message through messageId, separate from its own id.
 */
public final class Reaction extends SimpleMessage {
    private final long messageId;
    private final String emoji;
    private final int count;
    /**
     * The parameter order differs from SimpleMessage, with id near the end, so check argument positions
     * at each call site.
     */
    public Reaction(String text, long timestamp, long messageId, String emoji,long id,int count) {
        super(id, text, timestamp);
        this.messageId = messageId;
        this.emoji = emoji;
        this.count = count;
    }
    public int getCount() {
        return count;
    }
}
