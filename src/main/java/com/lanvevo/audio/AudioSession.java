/*
 * Contract for one audio connection, which is connected with a server and callback, then muted,
 * unmuted or stopped.
 */
package com.lanvevo.audio;

public interface AudioSession {

    /**
     * 连接音频通道
     */
    void connect(AudioSessionServer server, AudioSessionCallback callback, boolean isPrivateAndListenMode);

    /**
     * 释放由{@link #connect(AudioSessionServer, AudioSessionCallback, boolean)}建立的连接
     */
    void stop();

    void unmute();

    void mute();
}
