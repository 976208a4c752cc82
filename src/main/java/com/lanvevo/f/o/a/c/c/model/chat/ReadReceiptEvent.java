package com.lanvevo.f.o.a.c.c.model.chat;

/**
 * Read receipt pushed by the server: its mode, the id of the message read and the reader.
 */
public final class ReadReceiptEvent {
    private final int mode;
    private final long id;
    private final long userId;

    public ReadReceiptEvent(int mode, long id, long userId) {
        this.mode = mode;
        this.id = id;
        this.userId = userId;
    }

    public long getId() {
        return id;
    }

    public long getUserId() {
        return userId;
    }
}
