/*
 * Immutable holder of one room id, fixed at construction.
 */
package com.lanvevo.f.o.a.b.b.b.query;

public final class RoomIdData {
    private final long roomId;

    public RoomIdData(long roomId) {
        this.roomId = roomId;
    }

    public long getRoomId() {
        return roomId;
    }
}
