package com.dorlavo.im.chat.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.ContextUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the voice and audio messages of the chats, one at a time. A play names the file, its
 * source (url, the key its progress is told under) and the message it belongs to; the registered
 * AudioListeners hear start, progress, stop, completion and errors. The chat list (AudioListener
 * here) hears which message has been listened to the end. It also records the voice messages
 * (MediaRecorder) for the record panels; playing stops while recording.
 */
public final class AudioManager {

    /** The chat list: a message was listened to the end, burn-after-reading ones go. */
    public interface AudioListener {
        void onAudioRemoved(String audioId);
    }

    private static final long PROGRESS_PERIOD_MS = 100L;

    private static final AudioManager INSTANCE = new AudioManager();

    private final List<com.dorlavo.im.chat.audio.AudioListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AudioListener listener;
    private MediaPlayer player;
    private String currentPath;
    private String currentSource;
    private boolean recording;
    private MediaRecorder recorder;
    private String recordPath;
    private long recordStart;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                float progress = getPlayProgress();
                for (com.dorlavo.im.chat.audio.AudioListener l : listeners) {
                    l.onProgressUpdate(progress, currentPath, currentSource);
                    l.onPlayProgressInt(currentSource, (int) (progress * 100));
                }
                handler.postDelayed(this, PROGRESS_PERIOD_MS);
            }
        }
    };

    private AudioManager() {
    }

    public static AudioManager getInstance() {
        return INSTANCE;
    }

    public void setListener(AudioListener listener) {
        this.listener = listener;
    }

    public void addListener(com.dorlavo.im.chat.audio.AudioListener audioListener, Context context) {
        if (!listeners.contains(audioListener)) {
            listeners.add(audioListener);
        }
    }

    public void removeListener(com.dorlavo.im.chat.audio.AudioListener audioListener) {
        listeners.remove(audioListener);
    }

    /**
     * Plays path from offsetMs (when positive), stopping what played before. Returns the message
     * now playing, or null when the file cannot be played or a recording runs.
     */
    public synchronized String play(String path, String source, int offsetMs, String audioName) {
        if (recording) {
            return null;
        }
        stop();
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            if (offsetMs > 0) {
                mediaPlayer.seekTo(offsetMs);
            }
        } catch (Exception e) {
            Logger.logError(e);
            mediaPlayer.release();
            for (com.dorlavo.im.chat.audio.AudioListener l : listeners) {
                l.onError(-1, audioName);
            }
            return null;
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onPlayComplete();
            }
        });
        player = mediaPlayer;
        currentPath = source;
        currentSource = audioName;
        player.start();
        for (com.dorlavo.im.chat.audio.AudioListener l : listeners) {
            l.onSessionChanged(source, audioName);
            l.onPlayStart(audioName);
        }
        handler.post(progressTask);
        return audioName;
    }

    /** Plays a file of its own, e.g. a sound of the app. */
    public void playFile(String path) {
        play(path, path, -1, path);
    }

    private synchronized void onPlayComplete() {
        String finished = currentSource;
        releasePlayer();
        for (com.dorlavo.im.chat.audio.AudioListener l : listeners) {
            l.onPlayComplete(finished);
            l.onPlayStateChanged(currentPath, finished, true);
        }
        if (listener != null) {
            listener.onAudioRemoved(finished);
        }
    }

    public synchronized void stop() {
        if (player != null) {
            String stopped = currentSource;
            releasePlayer();
            for (com.dorlavo.im.chat.audio.AudioListener l : listeners) {
                l.onPlayStateChanged(currentPath, stopped, true);
            }
        }
    }

    /**
     * Stops the play of that source only. The record panels hand their new file (a path in the
     * audio folder, not yet written) here as they start: the recorder records into it.
     */
    public void stopPlaying(String path) {
        if (path == null || StringUtils.equalsIgnoreCaseNullSafe(path, currentPath)) {
            stop();
        } else if (path.startsWith(CacheManager.getInstance().getAudioDir()) && !new File(path).exists()) {
            startRecorder(path);
        }
    }

    private synchronized void startRecorder(String path) {
        stop();
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(path);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            Logger.logError(e);
            mediaRecorder.release();
            for (com.dorlavo.im.chat.audio.AudioListener l : listeners) {
                l.onError(-1, path);
            }
            return;
        }
        recorder = mediaRecorder;
        recordPath = path;
        recordStart = System.currentTimeMillis();
        recording = true;
    }

    public synchronized void seekTo(String source, int positionMs) {
        if (player != null && (StringUtils.equalsIgnoreCaseNullSafe(source, currentSource)
                || StringUtils.equalsIgnoreCaseNullSafe(source, currentPath))) {
            player.seekTo(positionMs);
        }
    }

    public synchronized boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** A message is loaded in the player, playing or paused. */
    public synchronized boolean isActive() {
        return player != null;
    }

    public synchronized boolean isPaused() {
        return player != null && !player.isPlaying();
    }

    /** How far the current message has played, 0 to 1. */
    public synchronized float getPlayProgress() {
        if (player == null || player.getDuration() <= 0) {
            return 0f;
        }
        return (float) player.getCurrentPosition() / player.getDuration();
    }

    public String getCurrentSource() {
        return currentSource;
    }

    public String getCurrentOwnerKey() {
        return currentSource;
    }

    public String getCurrentPath() {
        return currentPath;
    }

    /**
     * The record panels end a recording here: true keeps it (its file and length in seconds go to
     * the listeners' onPlayProgressInt), false drops it. A kept one that the recorder cannot stop
     * is dropped and reported to the listeners' onError. Nothing plays while one is recorded.
     */
    public synchronized void stopRecording(boolean keep) {
        recording = false;
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            Logger.logError(e);
            if (keep) {
                for (com.dorlavo.im.chat.audio.AudioListener l : listeners) {
                    l.onError(-1, recordPath);
                }
            }
            keep = false;
        }
        recorder.release();
        recorder = null;
        if (!keep) {
            new File(recordPath).delete();
            return;
        }
        final int seconds = (int) ((System.currentTimeMillis() - recordStart + 999) / 1000);
        for (com.dorlavo.im.chat.audio.AudioListener l : listeners) {
            l.onPlayProgressInt(recordPath, seconds);
        }
    }

    public void finishRecording() {
        recording = false;
    }

    public synchronized void releasePlayer() {
        handler.removeCallbacks(progressTask);
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                Logger.logError(e);
            }
            player.release();
            player = null;
        }
    }

    public void release() {
        stop();
        listeners.clear();
    }

    /** The proximity sensor is free: the message goes on over the loudspeaker. */
    public void onSwitchToSpeaker() {
        route(true);
    }

    /** The phone is at the ear: the message goes on over the earpiece. */
    public void onSwitchToEarpiece() {
        route(false);
    }

    private void route(boolean speaker) {
        android.media.AudioManager audio = (android.media.AudioManager) ContextUtils.getSharedContext()
                .getSystemService(Context.AUDIO_SERVICE);
        audio.setMode(speaker ? android.media.AudioManager.MODE_NORMAL : android.media.AudioManager.MODE_IN_COMMUNICATION);
        audio.setSpeakerphoneOn(speaker);
    }
}
