/*
 * Immutable pairing of a MessageContent with a string key and a visibility flag; the constructor
 * stores all three as given and the getters return them unchanged.
 */
package com.alsara.corefeatures.model.chat.content;

public final class ContentEntry {

    private final String key;

    private final MessageContent content;

    private final boolean visible;

    public ContentEntry(final String key, final MessageContent content, final boolean visible) {
        this.key = key;
        this.content = content;
        this.visible = visible;
    }

    public MessageContent getContent() {
        return this.content;
    }

    public String getKey() {
        return this.key;
    }

    public boolean isVisible() {
        return this.visible;
    }

}
