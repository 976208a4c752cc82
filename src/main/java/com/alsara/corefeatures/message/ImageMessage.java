package com.alsara.corefeatures.message;

/**
 * Message subtype that adds nothing beyond what SimpleMessage provides.
 */
public final class ImageMessage extends SimpleMessage {
    public ImageMessage(long id, String text, long timestamp) {
        super(id, text, timestamp);
    }
}
