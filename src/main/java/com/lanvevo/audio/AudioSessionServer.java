/*
 * Holds the key, room id and initial mute flag for one audio connection; the class has no setters,
 * so values stay as constructed.
 */
package com.lanvevo.audio;

public class AudioSessionServer {

    private String channelKey;

    private long roomId;

    private boolean muted;

    /**
     * isMute becomes the session's starting mute flag: the manager copies it into its state before
     * connecting.
     */
    public AudioSessionServer(String key, long id, boolean isMute) {
        channelKey = key;
        roomId = id;
        muted = isMute;
    }

    public long getRoomId() {
        return roomId;
    }

    public String getChannelKey() {
        return channelKey;
    }

    public boolean isMute() {
        return muted;
    }

    @Override
    public String toString() {
        return "AudioSessionServer{" +
                "channelKey='" + channelKey + '\'' +
                ", roomId=" + roomId +
                ", isMute=" + muted +
                '}';
    }
}
