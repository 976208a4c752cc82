package com.alsara.corefeatures.model.chat.cp;

import com.alsara.corefeatures.model.group.GroupInfo;
import com.alsara.corefeatures.model.message.ChatType;

/**
 * The room (a private chat's peer or a group) handed to a chat plugin page as JSON; the field
 * names are the JSON keys.
 */
public final class CpRoomInfo {

    private int roomType;
    private long roomId;
    private String roomName;
    private String roomAvatar;

    /**
     * A group as a plugin page gets it: the chat type's value (a private chat's peer is 1), the
     * group id, its shown name and avatar.
     */
    public static CpRoomInfo fromCxGroup(final GroupInfo group) {
        final CpRoomInfo roomInfo = new CpRoomInfo();
        roomInfo.setRoomType(ChatType.GROUP_CHAT.getValue());
        roomInfo.setRoomId(group.time());
        roomInfo.setRoomName(group.getShowName());
        roomInfo.setRoomAvatar(group.getAvatarUrl().orNull());
        return roomInfo;
    }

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
