/*
 * Lists the four Android O notification channels, one for each on/off combination of sound and
 * vibration, and gives each one the id string it is registered under.
 */
package com.dorlavo.im.notification;

/**
 * 通知渠道，Android 8.0使用
 */
public enum  ChannelType {
    // 默认
    CHANNEL_ID_NORMAL("PUSH_NOTIFY_ID"),
    CHANNEL_ID_NO_SOUND("CHANNEL_ID_NO_SOUND"),
    CHANNEL_ID_NO_VIBRATION("CHANNEL_ID_NO_VIBRATION"),
    CHANNEL_ID_MUTE("CHANNEL_ID_MUTE");

    private final String channelId;

    ChannelType(String channelId) {
        this.channelId = channelId;
    }

    /**
     * Maps a stored channel id back to its constant. An unknown or null id falls back to
     * CHANNEL_ID_NORMAL.
     */
    public static ChannelType from(String channelId) {
        for(ChannelType type : ChannelType.values()) {
            if(type.getChannelId().equals(channelId)) {
                return type;
            }
        }
        return CHANNEL_ID_NORMAL;
    }

    public String getChannelId() {
        return channelId;
    }
}
