package com.lanvevo.client.event.model.payload;

public final class IdPairPayload {
    private final long chatId;
    private final long duration;

    /**
     * The chat id comes first and the duration second; keep this order when calling.
     */
    public IdPairPayload(long chatId, long duration) {
        this.chatId = chatId;
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public long getChatId() {
        return chatId;
    }
}
