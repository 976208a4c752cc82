/*
 * Events an audio connection reports back, some carrying the affected member id.
 */
package com.lanvevo.audio;

/**
 * 音频会话向管理器反馈状态
 */
public interface AudioSessionCallback {

    void onTalkStateChanged();

    void onSessionStopped(int memberId);

    void onConnecting();

    void onPrivateStopped();

    void onForwardMute(int memberId, boolean dueToCallback);

}
