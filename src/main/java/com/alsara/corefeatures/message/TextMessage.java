package com.alsara.corefeatures.message;

/**
 * Message subtype that adds nothing beyond what Message2 provides.
 */
public final class TextMessage extends Message2 {
    public TextMessage(long id, String text, long timestamp) {
        super(id, text, timestamp);
    }
}
