package com.alsara.corefeatures.events.chat.message.target.single;

/**
 * Immutable event holding a stream id, its data as JSON and the message time, as
 * ChatEventDispatcher.notifyChatBlock sends it to every EventVisitor.
 */
public final class TextMessage {
    private final long streamId;
    private final String dataJson;
    private final long messageTimestamp;

    public TextMessage(long streamId, String dataJson, long messageTimestamp) {
        this.streamId = streamId;
        this.dataJson = dataJson;
        this.messageTimestamp = messageTimestamp;
    }
}
