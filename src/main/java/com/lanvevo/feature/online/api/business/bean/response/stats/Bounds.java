package com.lanvevo.feature.online.api.business.bean.response.stats;

import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * Response of RedPacketSendRequest, filled by BoundsParser: the daily limits a rejected send is
 * measured against (amounts in fen).
 */
public final class Bounds extends BaseMessage {
    private long width;
    private int y;
    private int x;

    public long getWidth() {
        return width;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }
}
