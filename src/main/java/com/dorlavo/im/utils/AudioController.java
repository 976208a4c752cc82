/*
 * Singleton front for chat audio that forwards playback, recording and listener calls to
 * AudioManager while remembering what was last played. play stores the source as currentPath,
 * moves the previous name into currentSource, stores the new name and a start timestamp, then
 * removes the item from AudioPlaylist before delegating. getPlayStartTime reads that state back.
 * Most forwarding methods are synchronized on the instance, but play and the getters and setters
 * are not.
 */
package com.dorlavo.im.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.chat.audio.AudioListener;
import com.dorlavo.im.chat.audio.AudioManager;
import com.dorlavo.im.chat.audio.AudioPlaylist;

import java.io.File;

@SuppressLint("HandlerLeak")
public class AudioController {

    /**
     * Created on first use by the synchronized getInstance.
     */
    private static AudioController instance = null;
    private String currentPath = null;
    /**
     * Kept absent rather than empty, because setCurrentName turns both null and "" into absent.
     */
    private Optional<String> currentName = Optional.absent();
    private String currentSource = null;

    private MediaRecorder recorder = null;
    private MediaPlayer player = null;

    /**
     * Wall-clock milliseconds set by each play call. getPlayStartTime returns it only for the
     * matching path and name.
     */
    private long playStartTime = 0L;


    public static synchronized AudioController getInstance() {
        if (instance == null) {
            instance = new AudioController();
        }

        return instance;
    }


    public void addListener(AudioListener listener, final Context context) {
        AudioManager.getInstance().addListener(listener, context);
    }

    public void removeListener(AudioListener listener) {
        AudioManager.getInstance().removeListener(listener);
    }

    public boolean fileExists(String path) {
        if (path == null) {
            return false;
        }

        return new File(path).exists();
    }

    public synchronized void stopPlaying(String path) {
        AudioManager.getInstance().stopPlaying(path);
    }

    /**
     * Returns 0 unless path equals the source last passed to play and source equals the last audio
     * name. For example, after play(p, "s1", -1, "a1"), the call getPlayStartTime("s1", "a1")
     * returns the stored time, while getPlayStartTime(p, "a1") returns 0 whenever p differs from
     * "s1".
     */
    public long getPlayStartTime(String path, String source) {
        if (path == null || Strings.isNullOrEmpty(source)) {
            return 0L;
        }

        if (!path.equals(currentPath)) {
            return 0L;
        }

        // An absent name compares as "", which cannot match here because empty sources were
        // already rejected above.
        if (!source.equals(currentName.or(""))) {
            return 0L;
        }

        return playStartTime;
    }

    /**
     * Samples the local recorder field rather than going through AudioManager. If the recorder is
     * null or sampling throws, the result is 0 and any exception is logged.
     */
    public synchronized int getRecordingAmplitude() {
        if (recorder != null) {
            try {
                return recorder.getMaxAmplitude();
            } catch (Exception e) {
                Logger.logError(e);
            }
        }

        return 0;
    }

    /**
     * Passes false to AudioManager.stopRecording, while stopRecording below passes true;
     * AudioManager decides what the flag means.
     */
    public synchronized void cancelRecording() {
        AudioManager.getInstance().stopRecording(false);
    }

    public synchronized void playFile(String path) {
        AudioManager.getInstance().playFile(path);
    }


    public synchronized void stopRecording() {
        AudioManager.getInstance().stopRecording(true);
    }

    public void finishRecording() {
        AudioManager.getInstance().finishRecording();
    }

    public void releasePlayer() {
        AudioManager.getInstance().releasePlayer();
    }

    public String play(String path, String source, String audioName) {

        return play(path, source, -1, audioName);
    }

    /**
     * The source argument is stored as currentPath, so getPlayStartTime must be given that same
     * source as its path.
     */
    public String play(String path, String source, int otime, String audioName) {
        // The order matters. currentSource must read currentName before setCurrentName overwrites
        // it, so it gets the previous name, or audioName itself when no name was stored yet.
        setCurrentPath(source);
        setCurrentSource(currentName.isPresent() ? currentName.get() : audioName);
        setCurrentName(audioName);
        playStartTime = System.currentTimeMillis();
        // Takes this audio name out of AudioPlaylist before playback starts.
        AudioPlaylist.getInstance().removeMessage(audioName, false);
        return AudioManager.getInstance().play(path, source, otime, audioName);

    }

    public void setCurrentPath(String path) {
        currentPath = path;
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public Optional<String> getCurrentName() {
        return currentName;
    }

    public void setCurrentName(String name) {
        currentName = Optional.fromNullable(Strings.emptyToNull(name));
    }

    public void setCurrentSource(String source) {
        currentSource = source;
    }

    public String getCurrentSource() {
        return currentSource;
    }

    public void seekTo(String source, int i) {
        AudioManager.getInstance().seekTo(source, i);
    }

    /**
     * Acts only on the local player field, and only while that player reports it is playing.
     * Errors from pause are logged, not thrown.
     */
    public void pause() {
        if (player != null && player.isPlaying()) {
            try {
                player.pause();
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
    }


    public boolean isPlaying() {
        return AudioManager.getInstance().isPlaying();
    }

}
