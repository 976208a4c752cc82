/*
 * Runs a platform MediaPlayer on this SurfaceView and tracks two states: currentState for what the
 * player is doing and targetState for what callers asked for. A player is built only when both a
 * path and a surface exist, so setVideoPath and surfaceCreated each call openVideo and whichever
 * comes second opens it; surfaceDestroyed releases it again. Calls made before preparation ends,
 * start and seekTo, are stored in targetState and seekWhenPrepared, and the prepared callback
 * replays them.
 */
package com.dorlavo.im.player.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TableLayout;

import com.alsara.lib.behind.client.util.Logger;

import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Video surface of the player screen. Playback runs on the platform MediaPlayer (the ijk native
 * player is not part of this build); the listeners keep ijkplayer's IMediaPlayer types and are
 * called without a player instance.
 */
public class IjkVideoView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * ERROR is the only negative state; isInPlaybackState treats ERROR, IDLE and PREPARING as not
     * ready for player calls.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;

    private String path;
    private MediaPlayer player;
    private SurfaceHolder surfaceHolder;
    private int currentState = STATE_IDLE;
    /**
     * The state callers asked for; release leaves it alone, so a player reopened on a new surface
     * resumes playback when playing was requested.
     */
    private int targetState = STATE_IDLE;
    private int seekWhenPrepared;
    /**
     * Set by the buffering callback; getBufferPercentage reports it only while a player exists.
     */
    private int bufferPercentage;
    private TableLayout hudView;
    private VideoMediaController mediaController;

    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnErrorListener onErrorListener;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setHudView(TableLayout hudView) {
        this.hudView = hudView;
    }

    public void setMediaController(VideoMediaController controller) {
        this.mediaController = controller;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        this.onInfoListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    /** Opens the video at once when the surface exists, else as soon as it is created. */
    public void setVideoPath(String path) {
        this.path = path;
        // A new path drops any pending seek meant for the old one.
        seekWhenPrepared = 0;
        openVideo();
    }

    private void openVideo() {
        if (path == null || surfaceHolder == null) {
            return;
        }
        // The previous player is reset and released first, so only one player ever holds the
        // surface.
        release();
        try {
            player = new MediaPlayer();
            player.setOnPreparedListener(mp -> {
                currentState = STATE_PREPARED;
                if (onPreparedListener != null) {
                    // The listener runs before the pending seek and start, so it sees the video
                    // still paused at its first position.
                    onPreparedListener.onPrepared(null);
                }
                // The state is PREPARED by now, so seekTo seeks at once and clears the pending
                // value; for example, seekTo(5000) called while preparing stores 5000 and is
                // applied here.
                if (seekWhenPrepared != 0) {
                    seekTo(seekWhenPrepared);
                }
                if (targetState == STATE_PLAYING) {
                    start();
                }
            });
            player.setOnCompletionListener(mp -> {
                currentState = STATE_COMPLETED;
                // The target also becomes COMPLETED, so a reopened player does not replay an
                // earlier request to play.
                targetState = STATE_COMPLETED;
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(null);
                }
            });
            // Info counts as handled only when a listener exists and returns true.
            player.setOnInfoListener((mp, what, extra) -> onInfoListener != null && onInfoListener.onInfo(null, what, extra));
            player.setOnErrorListener((mp, what, extra) -> {
                currentState = STATE_ERROR;
                targetState = STATE_ERROR;
                // Returning false makes the platform player go on to call the completion callback,
                // as it does for any unhandled error.
                return onErrorListener != null && onErrorListener.onError(null, what, extra);
            });
            player.setOnBufferingUpdateListener((mp, percent) -> bufferPercentage = percent);
            player.setDataSource(path);
            player.setDisplay(surfaceHolder);
            player.setScreenOnWhilePlaying(true);
            player.prepareAsync();
            // Set after prepareAsync returns, and moved on to PREPARED by the prepared callback.
            currentState = STATE_PREPARING;
        } catch (Exception e) {
            Logger.logError(e);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            if (onErrorListener != null) {
                onErrorListener.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    private void release() {
        if (player != null) {
            player.reset();
            player.release();
            player = null;
            currentState = STATE_IDLE;
        }
    }

    private boolean isInPlaybackState() {
        return player != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    public void start() {
        if (isInPlaybackState()) {
            player.start();
            currentState = STATE_PLAYING;
        }
        // The target is set even when the player is not ready, so the prepared callback starts
        // playback later.
        targetState = STATE_PLAYING;
    }

    public void pause() {
        if (isInPlaybackState() && player.isPlaying()) {
            player.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && player.isPlaying();
    }

    /** Seeks now when the video is ready, else once it is prepared. */
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            player.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    public int getCurrentPosition() {
        // Reports 0 while no prepared player exists.
        return isInPlaybackState() ? player.getCurrentPosition() : 0;
    }

    /** The length in milliseconds, -1 while nothing is prepared. */
    public int getDuration() {
        return isInPlaybackState() ? player.getDuration() : -1;
    }

    public int getBufferPercentage() {
        return player != null ? bufferPercentage : 0;
    }

    /** "mm:ss" (or "h:mm:ss" from one hour on); "--:--" for a negative time. */
    public String formatTime(int msec) {
        if (msec < 0) {
            return "--:--";
        }
        // Example: 3725000 ms gives 3725 s, so 1 hour, 2 minutes and 5 seconds, shown as
        // "1:02:05"; 65000 ms shows as "01:05".
        int totalSeconds = msec / 1000;
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds / 60) % 60;
        int seconds = totalSeconds % 60;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        // Without a player the video opens now; an existing player only switches its display to
        // the new holder.
        if (player == null) {
            openVideo();
        } else {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The holder is cleared first so openVideo cannot start on a destroyed surface;
        // targetState survives the release, so the next surfaceCreated reopens the video and
        // resumes it if playing was requested.
        surfaceHolder = null;
        release();
    }
}
