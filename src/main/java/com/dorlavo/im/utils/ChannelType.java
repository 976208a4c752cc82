/*
 * Lists distribution channels, each with its lowercase channel name. from() returns the first
 * constant whose name equals the argument exactly, case-sensitively. It falls back to METOO2 for
 * an unknown, differently cased or null channel.
 */
package com.dorlavo.im.utils;

/**
 * 渠道信息
 */
public enum ChannelType {
    GOOGLE_PLAY("googleplay"),
    TENCENT("tencent"),
    CHANNEL_360("360"),
    WANDOUJIA("wandoujia"),
    HUAWEI("huawei"),
    XIAOMI("xiaomi"),
    MEIZU("meizu"),
    VIVO("vivo"),
    OPPO("oppo"),
    ZTE("zte"),
    SOGOU("sogou"),
    METOO("metoo"),
    METOO2("metoo2"),;

    private final String channelName;

    ChannelType(String channelName) {
        this.channelName = channelName;
    }

    /**
     * 获取ChannelType
     */
    public static ChannelType from(String channel) {
        for (ChannelType type : ChannelType.values()) {
            if (type.getChannelName().equals(channel)) {
                return type;
            }
        }
        return METOO2;
    }

    private String getChannelName() {
        return channelName;
    }
}
