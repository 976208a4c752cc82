/*
 * Mutable result of parsing a tapped Huawei push's extras. It carries the room, sender, message
 * type and, for vibration, a serialised vibrate model plus whether to show a dialog. The
 * no-argument constructor starts with room type UNKNOWN, ids 0 and showDialog false.
 */
package com.dorlavo.im.messagepush.hwpush;

import com.alsara.corefeatures.model.chat.content.MessageContent;

public class HwPushEventResultData {
    private RoomType roomType = RoomType.UNKNOWN;
    /**
     * -1 when built by the click parser's default; 0 by the no-argument constructor until set.
     */
    private long roomId;
    private long userId;
    private String userNickName;
    private MessageContent.ContentType msgType;
    private long msgCursor;
    private String vibrateString;
    /**
     * Defaults to false; the click parser sets it only for vibration and audio chat.
     */
    private boolean isShowDialog;

    public HwPushEventResultData() {

    }

    public HwPushEventResultData(RoomType roomType, long roomId) {
        this.roomType = roomType;
        this.roomId = roomId;
    }

    public RoomType getRoomType() {
        return roomType;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomType(RoomType roomType) {
        this.roomType = roomType;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public MessageContent.ContentType getMsgType() {
        return msgType;
    }

    public void setMsgType(MessageContent.ContentType msgType) {
        this.msgType = msgType;
    }

    public String getVibrateString() {
        return vibrateString;
    }

    public void setVibrateString(String vibrateString) {
        this.vibrateString = vibrateString;
    }

    public long getMsgCursor() {
        return msgCursor;
    }

    public void setMsgCursor(long msgCursor) {
        this.msgCursor = msgCursor;
    }

    public enum RoomType {
        UNKNOWN(-1),
        GROUP(0),
        PRIVATE(1),
        SECRET(2),
        ;

        /**
         * Numeric code matching the "rmtp" field in push extras.
         */
        final int value;

        RoomType(int value) {
            this.value = value;
        }

        /**
         * Linear scan over the constants; a code with no match, such as 3, returns UNKNOWN.
         */
        public static HwPushEventResultData.RoomType from(int i) {
            HwPushEventResultData.RoomType[] values = HwPushEventResultData.RoomType.values();
            for (HwPushEventResultData.RoomType roomType : values) {
                if (roomType.value == i) {
                    return roomType;
                }
            }
            return HwPushEventResultData.RoomType.UNKNOWN;
        }
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public boolean isShowDialog() {
        return isShowDialog;
    }

    public void setShowDialog(boolean showDialog) {
        isShowDialog = showDialog;
    }
}
