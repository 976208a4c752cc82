package com.lanvevo.chat.envelope;

/**
 * State change of a room pushed by the server, with the device it was referred from.
 */
public final class RoomStateEvent {

    private final long roomId;
    private final long version;
    private final int state;
    private final String reason;

    public RoomStateEvent(long roomId, long version, int state, String reason) {
        this.roomId = roomId;
        this.version = version;
        this.state = state;
        this.reason = reason;
    }

    public long getRoomId() {
        return roomId;
    }

    public long getVersion() {
        return version;
    }

    public int getState() {
        return state;
    }

    public String getReason() {
        return reason;
    }
}
