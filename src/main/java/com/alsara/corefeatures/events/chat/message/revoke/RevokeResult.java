package com.alsara.corefeatures.events.chat.message.revoke;

/**
 * The server's answer to revoking one message of a room: 0 is success, other codes name the
 * failure (2 the message no longer exists, 4 the revoke time has passed).
 */
public final class RevokeResult {

    private final long roomId;
    private final String messageKey;
    private final int resultCode;

    public RevokeResult(long roomId, String messageKey, int resultCode) {
        this.roomId = roomId;
        this.messageKey = messageKey;
        this.resultCode = resultCode;
    }

    public long getRoomId() {
        return roomId;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public int getResultCode() {
        return resultCode;
    }
}
