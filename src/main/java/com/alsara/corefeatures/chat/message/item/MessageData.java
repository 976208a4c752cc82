/*
 * Immutable bundle of a message's kind, sender and receiver ids, timestamp and body, each assigned
 * once in the constructor.
 */
package com.alsara.corefeatures.chat.message.item;

public final class MessageData {
    private final int kind;
    private final long senderId;
    private final long receiverId;
    private final long timestamp;
    private final String body;

    public MessageData(int kind, long senderId, long receiverId, long timestamp, String body) {
        this.kind = kind;
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.timestamp = timestamp;
        this.body = body;
    }
}
