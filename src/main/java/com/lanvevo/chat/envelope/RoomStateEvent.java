package com.lanvevo.chat.envelope;

/**
 * State change of a room pushed by the server, with the device it was referred from.
 */
public final class RoomStateEvent {

    private final long senderId;
    private final long receiverId;
    private final int state;
    private final String deviceUuid;

    public RoomStateEvent(long senderId, long receiverId, int state, String deviceUuid) {
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.state = state;
        this.deviceUuid = deviceUuid;
    }

    public long getSenderId() {
        return senderId;
    }

    public long getReceiverId() {
        return receiverId;
    }

    public int getState() {
        return state;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }
}
