/*
 * Enum mapping integer codes to vibrate events, with isVibrating separating the two vibrate
 * actions from the chat-room responses.
 */
package com.alsara.corefeatures.model.chat.systemmessage.type;

import java.util.EnumSet;

public enum VibrateType {
    UNKNOWN(-1),
    GROUP_OWNER_VIBRATE_MEMBERS(0), // 群主会震动群成员
    GROUP_MEMBER_AGREED_TO_ENTER_CHAT_ROOM(1), // 群成员同意进入聊天室
    USER_VIBRATE_USER(3), // 用户震动用户
    USER_AGREED_TO_ENTER_CHAT_ROOM(4), // 用户同意进入聊天室
    USER_DECLINED_TO_ENTER_CHAT_ROOM(5); // 用户拒绝进入聊天室

    /**
     * An enum's static fields are initialized after all its constants exist, so EnumSet.of can
     * list them here.
     */
    private static final EnumSet<VibrateType> VIBRATING_TYPES =
            EnumSet.of(VibrateType.GROUP_OWNER_VIBRATE_MEMBERS, VibrateType.USER_VIBRATE_USER);
    private final int value;

    VibrateType(int i) {
        this.value = i;
    }

    /**
     * Code 2 has no constant, so from(2) returns UNKNOWN, as does any other unmatched code.
     */
    public static VibrateType from(int value) {
        for (VibrateType sType : values()) {
            if (sType.getValue() == value) {
                return sType;
            }
        }
        return UNKNOWN;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * True only for GROUP_OWNER_VIBRATE_MEMBERS and USER_VIBRATE_USER; UNKNOWN and the chat-room
     * responses return false.
     */
    public boolean isVibrating() {
        return VibrateType.VIBRATING_TYPES.contains(this);
    }
}
