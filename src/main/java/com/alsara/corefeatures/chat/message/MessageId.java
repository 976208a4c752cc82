/*
 * Wraps a single long message id in an immutable object.
 */
package com.alsara.corefeatures.chat.message;

public final class MessageId {
    private final long id;

    public MessageId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
