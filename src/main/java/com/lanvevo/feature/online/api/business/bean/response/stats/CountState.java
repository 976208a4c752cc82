package com.lanvevo.feature.online.api.business.bean.response.stats;

import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * Response of RedPacketConfigRequest: the red packet count setting, filled by RedPacketConfigParser.
 */
public final class CountState extends BaseMessage {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
