package com.alsara.corefeatures.chat.message.item;

/**
 * Call acknowledgement signal that StatusVisitor listeners receive (ChatRoomEventDispatcher sends
 * it with the receiver, the sender, the call type, the session id and the answer timeout in
 * seconds); the call state
 * machine reads it as its accept message.
 */
public final class CardMessage implements CallRequestMessage {
    private final long receiverId;
    private final long senderId;
    private final int callType;
    private final String sessionId;
    private final int timeoutSeconds;

    public CardMessage(long receiverId, long senderId, int callType, String sessionId, int timeoutSeconds) {
        this.receiverId = receiverId;
        this.senderId = senderId;
        this.callType = callType;
        this.sessionId = sessionId;
        this.timeoutSeconds = timeoutSeconds;
    }

    public long getReceiverId() {
        return receiverId;
    }

    @Override
    public long getSenderId() {
        return senderId;
    }

    public int getCallType() {
        return callType;
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public long getTimeoutSeconds() {
        return timeoutSeconds;
    }
}
