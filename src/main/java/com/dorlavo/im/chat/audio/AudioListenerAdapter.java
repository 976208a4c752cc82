/*
 * Gives every AudioListener callback an empty body, so a listener can extend it and override only
 * the events it needs, as the PlayerState listener in AudioPlayerManager does.
 */
package com.dorlavo.im.chat.audio;

public class AudioListenerAdapter implements AudioListener {
    @Override
    public void onVolumeChanged(double db) {
    }

    @Override
    public void onProgressUpdate(float progress, String sourceKey, String sourceToken) {
    }

    @Override
    public void onError(int percent, String name) {
    }

    @Override
    public void onPlayStart(String name) {
    }

    @Override
    public void onPlayProgressInt(String name, int percent) {
    }

    @Override
    public void onSessionChanged(String name, String token) {
    }

    @Override
    public void onPlayStateChanged(String name, String token, boolean playing) {
    }

    @Override
    public void onPlayComplete(String name) {
    }
}
