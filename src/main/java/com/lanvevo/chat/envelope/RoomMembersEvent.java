package com.lanvevo.chat.envelope;

/**
 * Change between two users of a room pushed by the server: who sent it, to whom, its kind, the
 * device it came from and its flag.
 */
public final class RoomMembersEvent {

    private final long roomId;
    private final long memberId;
    private final int type;
    private final String name;
    private final long version;

    public RoomMembersEvent(long roomId, long memberId, int type, String name, long version) {
        this.roomId = roomId;
        this.memberId = memberId;
        this.type = type;
        this.name = name;
        this.version = version;
    }

    public long getRoomId() {
        return roomId;
    }

    public long getMemberId() {
        return memberId;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public long getVersion() {
        return version;
    }
}
