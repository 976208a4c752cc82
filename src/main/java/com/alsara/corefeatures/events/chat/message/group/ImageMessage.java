package com.alsara.corefeatures.events.chat.message.group;

/**
 * Immutable event holding a request id, a bubble id and the isSelf value, as
 * EventDispatcher.notifyEntry sends it to every BaseVisitor.
 */
public final class ImageMessage {
    private final long requestId;
    private final String bubbleId;
    private final long isSelf;

    public ImageMessage(long requestId, String bubbleId, long isSelf) {
        this.requestId = requestId;
        this.bubbleId = bubbleId;
        this.isSelf = isSelf;
    }
}
