package com.alsara.corefeatures.message;

/**
 * Message subtype that adds nothing beyond what SimpleMessage provides.
 */
public final class TextMessage extends SimpleMessage {
    public TextMessage(long id, String text, long timestamp) {
        super(id, text, timestamp);
    }
}
