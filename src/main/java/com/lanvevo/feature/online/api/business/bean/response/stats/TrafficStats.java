/*
 * Carries one account level's red packet limits as five plain values that the parser sets and
 * callers read back, with nothing derived or checked in between. Each field stays 0 until its
 * setter runs, so an unset limit can't be told apart from a real zero.
 */
package com.lanvevo.feature.online.api.business.bean.response.stats;

import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * Response of RedPacketLevelRequest: the red packet limits of one account level (amounts in fen),
 * filled by TrafficParser.
 */
public final class TrafficStats extends BaseMessage {
    private long startTime;
    /**
     * The only int among the five fields, so unlike the others it can't hold a value above
     * Integer.MAX_VALUE.
     */
    private int bytesReceived;
    private long duration;
    private long bytesSent;
    private long endTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getBytesReceived() {
        return bytesReceived;
    }

    public void setBytesReceived(int bytesReceived) {
        this.bytesReceived = bytesReceived;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getBytesSent() {
        return bytesSent;
    }

    public void setBytesSent(long bytesSent) {
        this.bytesSent = bytesSent;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
