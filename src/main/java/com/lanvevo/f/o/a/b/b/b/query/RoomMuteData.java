/*
 * Immutable pair of a room id and a muted flag, both fixed in the constructor and read through
 * getters.
 */
package com.lanvevo.f.o.a.b.b.b.query;

public final class RoomMuteData {
    private final long roomId;
    private final boolean muted;

    public RoomMuteData(long roomId, boolean muted) {
        this.roomId = roomId;
        this.muted = muted;
    }

    public long getRoomId() {
        return roomId;
    }

    public boolean getMuted() {
        return muted;
    }
}
