/*
 * Backs the page audio objects with one MediaPlayer per instance. The "play", "pause" and "stop"
 * methods registered in the constructor all work on the shared player field. play and release are
 * synchronized on the instance, because MediaPlayer listeners fire later, on another call path,
 * and must not tear down a player that a newer play call replaced. Events go back to the page
 * through event.
 */
package com.mh.webappStart.android_plugin_impl.plugins.plugin.unity;

import android.media.MediaPlayer;

import com.jalvivo.mh.webapps.unity.Unity;

import java.io.IOException;

/**
 * An audio player for the page: "play" (with the source's url), "pause" and "stop"; it sends
 * "play", "ended" and "error" events.
 */
abstract class AudioUnity extends Unity {

    /**
     * Null when nothing is loaded, after stop, or after an error released it.
     */
    private MediaPlayer player;

    AudioUnity() {
        registerMethod("play", new Method<Boolean>() {
            @Override
            public void call(MethodCallback<Boolean> callback, Object... args) {
                // Only an empty argument list resumes. A present first argument, even a null one,
                // is turned into text by String.valueOf and starts a new source.
                boolean started = play(args.length > 0 ? String.valueOf(args[0]) : null);
                if (callback != null) {
                    // true means preparation has begun, not that sound is playing. Later failures
                    // arrive as an "error" event.
                    callback.run(started);
                }
            }
        });
        registerMethod("pause", new Method<Boolean>() {
            @Override
            public void call(MethodCallback<Boolean> callback, Object... args) {
                // Does nothing when no player exists or it is not playing, but still reports true.
                if (player != null && player.isPlaying()) {
                    player.pause();
                }
                if (callback != null) {
                    callback.run(true);
                }
            }
        });
        registerMethod("stop", new Method<Boolean>() {
            @Override
            public void call(MethodCallback<Boolean> callback, Object... args) {
                release();
                if (callback != null) {
                    callback.run(true);
                }
            }
        });
    }

    /** Plays the source, or resumes the paused one when no source is given. */
    private synchronized boolean play(String src) {
        // With no source, resumes the current player; returns false when there is none.
        if (src == null) {
            if (player == null) {
                return false;
            }
            player.start();
            return true;
        }
        // Releasing first means an instance never holds more than one MediaPlayer.
        release();
        player = new MediaPlayer();
        try {
            player.setDataSource(src);
        } catch (IOException e) {
            // A bad source is reported both as an event and as the false result.
            event("error", null, e.getMessage());
            release();
            return false;
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts only once asynchronous preparation ends; only then is "play"
                // sent.
                mp.start();
                event("play", null);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                event("error", null, "MediaPlayer error " + what + ", " + extra);
                synchronized (AudioUnity.this) {
                    // A late error from a player that a newer play call already replaced must not
                    // release the new one.
                    if (player == mp) {
                        release();
                    }
                }
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The player is kept after completion, so "play" with no source starts it again.
                event("ended", null);
            }
        });
        player.prepareAsync();
        return true;
    }

    /**
     * Synchronized with play, so a stop or an error cannot release the player while play is
     * swapping it.
     */
    private synchronized void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
