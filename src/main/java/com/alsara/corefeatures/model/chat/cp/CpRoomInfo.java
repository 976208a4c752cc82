package com.alsara.corefeatures.model.chat.cp;

/**
 * The room (a private chat's peer or a group) handed to a chat plugin page as JSON; the field
 * names are the JSON keys.
 */
public final class CpRoomInfo {

    private int roomType;
    private long roomId;
    private String roomName;
    private String roomAvatar;

    public void setRoomType(final int roomType) {
        this.roomType = roomType;
    }

    public void setRoomId(final long roomId) {
        this.roomId = roomId;
    }

    public void setRoomName(final String roomName) {
        this.roomName = roomName;
    }

    public void setRoomAvatar(final String roomAvatar) {
        this.roomAvatar = roomAvatar;
    }
}
