/*
 * Translates integer disconnect codes into reasons; getValue is private, so code outside the enum
 * can decode a code through from but cannot read one back from a constant.
 */
package com.alsara.lib.behind.client.datamodel.enums;

public enum DisconnectReason {
    UNKNOWN(-1),
    // 连接时, 用户被关闭(封号)
    CURRENT_USER_BE_BANNED(3),
    // 服务器超负荷
    SERVER_OVERLOAD(4),

    // 版本号失败
    VERSION_ERROR(6),

    // 未获取用户id
    NOT_USER_ID(8),
    // 重复登录
    REPEAT_LOGIN(9),
    // 被其它版本踢下线
    DISCONNECT_BY_OTHER(10),

    // 断开连接的原因是服务器断开
    DISCONNECT_BY_SERVER(11),

    // 账号被移除
    ACCOUNT_REMOVED(15);
    private final int value;
    DisconnectReason(int value){
        this.value=value;
    }

    public static DisconnectReason from(int value){
        DisconnectReason result=UNKNOWN;
        for (DisconnectReason reason : DisconnectReason.values()) {
            if (reason.getValue()==value){
                return reason;
            }
        }
        // Gaps in the numbering such as 5 or 7 also fall through to UNKNOWN, whose own code is -1.
        return result;
    }

    private int getValue() {
        return value;
    }
}
