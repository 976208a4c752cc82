package com.alsara.corefeatures.model.chat.systemmessage.type;

/**
 * Each wire value must stay unique: from() returns the first constant whose value matches, so a
 * duplicate would hide the later one.
 */
public enum SystemMessageType {
    UNKNOWN(-1),
    // Normal system message.
    GENERAL(1),
    // When users are invited to join the group.
    INVITE_JOIN_GROUP(100),
    // When users join the group.
    JOIN_GROUP(101),
    // When a user quits a group.
    QUIT_GROUP(102),
    // When members are kicked out of a group.
    MEMBER_KICKED_OUT_OF_GROUP(103),
    // When the group's name is changed.
    GROUP_NAME_CHANGED(104),
    // Enable self-destruct mode.
    SELF_DESTRUCT_MODE_ENABLED(105),
    // Disable self-destruct mode.
    SELF_DESTRUCT_MODE_DISABLED(106),
    // When a user declines to join a group.
    USER_DECLINED_JOIN_GROUP(107),
    // When a message is revoked.
    REVOKE_MESSAGE(108),
    // When a user edits a group's avatar. 群头像变更
    USER_EDIT_GROUP_AVATAR(109),
    // When a user deletes a group's avatar.
    USER_DELETE_GROUP_AVATAR(110),
    // When a group administrator is added.
    ADD_GROUP_ADMIN(113),
    // When a user cancels a group administrator's administrator setting.
    CANCEL_GROUP_ADMIN(114),
    // When a user mutes a group. 禁言群组
    MUTE_GROUP(115),
    // When a user unmutes a group.
    UNMUTE_GROUP(116),
    // 禁言群成员
    MUTE_USER_IN_GROUP(117),
    // When a user deletes a group's name.
    USER_DELETE_GROUP_NAME(118),
    // Enable group member audio chat
    ENABLE_GROUP_MEMBER_AUDIO_CHAT(119),
    // Disable group member audio chat, 禁用组成员语音聊天
    DISABLE_GROUP_MEMBER_AUDIO_CHAT(120),
    // When group member count ceiling is increased
    GROUP_MEMBER_COUNT_CEILING_INCREASED(121),
    // When a contact registered
    CONTACT_REGISTERED(201),
    // 截屏通知
    SCREENSHOT_TAKEN(203),
    /**
     * Values 202, 209 and 210 are not assigned; from() maps them to UNKNOWN.
     */
    DIALOGIST_ACCOUNT_CLOSED(204),// 一对一聊天账号已销毁
    BOT_ADDED_AS_CONTACT(205),// 机器人好友
    BOT_WELCOME_MESSAGE(206),// 机器人欢迎信息
    BECAME_CONTACT_SYSTEM_MESSAGE(207),// 成为联系人
    UNMUTE_USER_IN_GROUP(208),// 解除禁言组成员
    ADD_GROUP_SUPER_ADMIN(211),// 设置超级管理员
    CANCEL_GROUP_SUPER_ADMIN(212),//取消超级管理员
    JOIN_GROUP_FROM_REQUEST(213), // 用户通过验证进群
    TRANSFER_GROUP_OWNER(214),//移交群主
    /**
     * Listed before 215 but valued 216; from() matches by value, so the order of declaration does
     * not matter.
     */
    MODIFY_DISCUSS_GROUP_EXPIRE_DATE_NOTIFY(216),// 临时群到期时间变更
    NEARLY_DISCUSS_GROUP_EXPIRE_DATE_NOTIFY(215),//临时群即将到期通知
    TURN_ON_TO_ALLOW_ANONYMOUS_CHAT(217),// 打开以允许匿名聊天
    TURN_OFF_TO_ALLOW_ANONYMOUS_CHAT(218),// 关闭允许匿名聊天
    TURN_ON_ANONYMOUS_CHAT(219),// 开启匿名聊天
    TURN_OFF_ANONYMOUS_CHAT(220),// 关闭匿名聊天
    STRANGER_JOIN_NOTIFY(221), // 陌生人进群
    ;

    private final int value;

    SystemMessageType(int i) {
        this.value = i;
    }

    /**
     * Scans every constant on each call; any value with no match, such as 0 or 111, gives UNKNOWN.
     */
    public static SystemMessageType from(int value) {
        for (SystemMessageType sType : values()) {
            if (sType.getValue() == value) {
                return sType;
            }
        }
        return UNKNOWN;
    }

    public int getValue() {
        return value;
    }
}
