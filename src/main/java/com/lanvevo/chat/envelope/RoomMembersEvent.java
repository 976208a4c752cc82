package com.lanvevo.chat.envelope;

/**
 * Change between two users of a room pushed by the server: who sent it, to whom, its kind, the
 * device it came from and its flag.
 */
public final class RoomMembersEvent {

    private final long senderId;
    private final long receiverId;
    private final int type;
    private final String deviceUuid;
    private final long version;

    public RoomMembersEvent(long senderId, long receiverId, int type, String deviceUuid, long version) {
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.type = type;
        this.deviceUuid = deviceUuid;
        this.version = version;
    }

    public long getSenderId() {
        return senderId;
    }

    public long getReceiverId() {
        return receiverId;
    }

    public int getType() {
        return type;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public long getVersion() {
        return version;
    }
}
