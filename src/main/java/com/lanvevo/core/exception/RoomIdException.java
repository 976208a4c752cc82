/*
 * Checked exception whose message is the room id after the prefix ROOM ID.
 */
package com.lanvevo.core.exception;

public final class RoomIdException extends Exception {

    public RoomIdException(long roomId) {
        super("ROOM ID: " + roomId);
    }
}
