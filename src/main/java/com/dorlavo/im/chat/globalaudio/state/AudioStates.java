package com.dorlavo.im.chat.globalaudio.state;

/**
 * Enum order is part of the contract for any code that stores or compares ordinals.
 */
public class AudioStates {

    /**
     * 音频会话类型
     */
    public enum TalkType {

        /** 未知 */
        NONE,

        /** 群聊 */
        GROUP_TALK,

        /** 私聊 */
        PERSONAL_TALK,
    }

    /**
     * 房间类型
     */
    public enum RoomType {

        /** 不在房间内 */
        OUT_SIDE,

        /** 私聊房间 */
        PERSONAL_ROOM,

        /** 保密会话房间 */
        SECURITY_ROOM,

        /** 群聊房间 */
        GROUP_ROOM,
    }

    /**
     * 通知栏音频控件状态
     */
    public enum AudioStatus {

        /** 未知 */
        UNKNOWN,

        /** 静音 */
        MUTE,

        /** 正在说话 */
        TALKING,

        /** 加载中 */
        LOADING,

        /** 正在收听 */
        LISTENING,

        /** 倒计时 */
        COUNT_DOWN,

        /** 未打开实时语音 */
        CLOSE_AUDIO,
    }
}
