/*
 * Extends DetailedItem with one extra string; every other argument goes unchanged, in the same
 * order, to the DetailedItem constructor.
 */
package com.lanvevo.f.o.a.b.b.b.action;

import com.alsara.lib.behind.client.data.holder.DetailedItem;
import com.alsara.lib.behind.client.datamodel.TimedCount;
import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;

public final class ExtraAction extends DetailedItem {
    private final String extra;

    public ExtraAction(TimedCount channel, String nickname, String avatarUrl, String code, String deviceDesc, DevicePlatform platform, String deviceId, String channelId) {
        // Delegates to the full constructor with an empty extra, so getExtra returns an empty
        // string rather than null when no extra is given.
        this(channel, nickname, avatarUrl, code, deviceDesc, platform, deviceId, channelId,"");
    }

    public ExtraAction(TimedCount channel, String nickname, String avatarUrl, String code, String deviceDesc, DevicePlatform platform, String deviceId, String channelId, String extra) {
        super(channel, nickname, avatarUrl, code, deviceDesc, platform, deviceId, channelId);
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

}
