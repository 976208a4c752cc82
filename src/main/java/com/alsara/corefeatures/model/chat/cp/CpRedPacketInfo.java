/*
 * Holds the six values of one red packet request, set once in the constructor and read back
 * through getters. The constructor checks nothing, so a null room type or name and a zero or
 * negative amount or count are stored as given.
 */
package com.alsara.corefeatures.model.chat.cp;

import com.alsara.corefeatures.model.message.ChatType;

/**
 * Immutable red packet request from a web plugin: the room it goes to, its type, amount and count.
 */
public final class CpRedPacketInfo {

    private final ChatType roomType;
    private final long roomId;
    private final String roomName;
    /**
     * Kept as a plain int code, unlike the room type, which is a ChatType.
     */
    private final int redPacketType;
    private final long amount;
    private final int count;

    public CpRedPacketInfo(final ChatType roomType, final long roomId, final String roomName,
                           final int redPacketType, final long amount, final int count) {
        this.roomType = roomType;
        this.roomId = roomId;
        this.roomName = roomName;
        this.redPacketType = redPacketType;
        this.amount = amount;
        this.count = count;
    }

    public ChatType getRoomType() {
        return roomType;
    }

    public long getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public int getRedPacketType() {
        return redPacketType;
    }

    public long getAmount() {
        return amount;
    }

    public int getCount() {
        return count;
    }
}
