/*
 * Abstract immutable message made of an id, text and timestamp, with getters for each; the
 * package-private constructor limits subclasses to this package.
 */
package com.alsara.corefeatures.message;

public abstract class SimpleMessage {
    private final long timestamp;
    private final String text;
    private final long id;
    SimpleMessage( long id, String text,long timestamp){
        this.id = id;
        this.text = text;
        this.timestamp = timestamp;
    }
    public final long getTimestamp() {
        return timestamp;
    }
    public final String getText() {
        return text;
    }
    public final long getId() {
        return id;
    }
}
