/*
 * Immutable record of one message, holding its id, its text and its time, each set once by the
 * constructor and read through getters.
 */
package com.alsara.corefeatures.chat.message;

public final class MessageRecord {
    private final long id;
    private final String text;
    private final long time;

    public MessageRecord(long id, String text, long time) {
        this.id = id;
        this.text = text;
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public long getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
