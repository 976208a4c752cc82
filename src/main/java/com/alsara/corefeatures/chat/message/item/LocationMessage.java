package com.alsara.corefeatures.chat.message.item;

/**
 * Call reject signal that StatusVisitor listeners receive (ChatRoomEventDispatcher sends it with
 * the requester, the responder, the call type and a title); the call state machine reads it as
 * its reject message.
 */
public final class LocationMessage {
    private final long requesterId;
    private final long responderId;
    private final int callType;
    private final String title;

    public LocationMessage(long requesterId, long responderId, int callType, String title) {
        this.requesterId = requesterId;
        this.responderId = responderId;
        this.callType = callType;
        this.title = title;
    }

    public long getRequesterId() {
        return requesterId;
    }

    public long getResponderId() {
        return responderId;
    }

    public int getCallType() {
        return callType;
    }

    public String getTitle() {
        return title;
    }
}
