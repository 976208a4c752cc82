/*
 * Callbacks for audio playback events: start, progress as an integer and as a float, completion,
 * errors, play-state and session changes, and volume changes.
 */
package com.dorlavo.im.chat.audio;

public interface AudioListener {

    void onPlayComplete(String name);

    void onError(int percent, String name);

    void onPlayProgressInt(String name, int percent);

    void onPlayStart(String name);

    void onPlayStateChanged(String name, String token, boolean state);

    void onProgressUpdate(float progress, String sourceKey, String sourceToken);

    void onSessionChanged(String name, String token);

    void onVolumeChanged(double db);
}
